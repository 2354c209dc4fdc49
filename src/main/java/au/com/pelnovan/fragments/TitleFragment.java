/*
 * Base for placeholder pages whose whole view is one centred text line holding the title that the
 * subclass returns.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A page that shows only its title. Subclasses give the title.
 */
public abstract class TitleFragment extends Fragment {

    protected abstract String getTitle();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        // getTitle is called while the view is being built, so a subclass must be able to return
        // its title before any view of its own exists.
        title.setText(getTitle());
        title.setGravity(Gravity.CENTER);
        return title;
    }
}
