package au.com.pelnovan.ui.progresshud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import au.com.pelnovan.utils.CommonHelper;

import java.lang.ref.WeakReference;

/**
 * A progress spinner laid over the whole screen, blocking touches while it shows. It is a view
 * added to the activity's content, not a dialog, so it may be built with the application context:
 * it then shows over the activity that is in front.
 */
public class GenericProgressHud {

    /**
     * The activity last resumed, for a hud built with a non-activity context.
     */
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    /**
     * The application whose activities are tracked.
     */
    private static WeakReference<Application> trackedApplication = new WeakReference<>(null);

    private final Context context;
    private View overlay;
    private boolean showing = false;

    public GenericProgressHud(Context context) {
        this.context = context;
        trackActivities(context.getApplicationContext());
    }

    public void showProgress() {
        showing = true;
        Activity activity = CommonHelper.findActivity(context);
        if (activity == null) {
            activity = resumedActivity.get();
        }
        if (activity == null || activity.isFinishing() || (overlay != null && overlay.getParent() != null)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(0x66000000);
        frame.setClickable(true);
        frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = frame;
    }

    public void dismissProgress() {
        showing = false;
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Registers once for activity callbacks, to know which activity is in front.
     */
    private static void trackActivities(Context appContext) {
        if (!(appContext instanceof Application) || trackedApplication.get() == appContext) {
            return;
        }
        trackedApplication = new WeakReference<>((Application) appContext);
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumedActivity.get() == activity) {
                    resumedActivity = new WeakReference<>(null);
                }
            }
        });
    }
}
