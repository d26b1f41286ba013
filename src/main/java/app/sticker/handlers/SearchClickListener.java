/*
 * Logs event_click_se on a click and opens a search screen through RouteDispatcher, choosing
 * /module/my/search for a logged-in session and /module/search otherwise. Both branches behave the
 * same, except that id 0 writes a debug log line first.
 */
package app.sticker.handlers;

import android.util.Log;
import android.view.View;

import com.lanvedor.space.animated.main.MainApplication;

import analytics.Analytics;
import session.UserSession;
import router.RouteDispatcher;

public final class SearchClickListener implements View.OnClickListener {

    /**
     * Only 0 changes behaviour, by adding the Log.d call, and every other value takes the default
     * branch.
     */
    public final int actionId;

    public SearchClickListener(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                Log.d("onclick", ">>>>");
                Analytics.logEvent("event_click_se");
                // Login state is read on each click, so the route follows the session as it is at
                // that moment.
                if (UserSession.getInstance().isLoggedIn()) {
                    // Each click builds a new dispatcher on the application instance rather than
                    // the view's context, and assigns path and targetType before defaultFragment
                    // is called.
                    RouteDispatcher routeDispatcher = new RouteDispatcher(MainApplication.instance);
                    routeDispatcher.path = "/module/my/search";
                    routeDispatcher.targetType = "type_activity";
                    routeDispatcher.defaultFragment();
                    return;
                } else {
                    RouteDispatcher routeDispatcher = new RouteDispatcher(MainApplication.instance);
                    routeDispatcher.path = "/module/search";
                    routeDispatcher.targetType = "type_activity";
                    routeDispatcher.defaultFragment();
                    return;
                }
            // Routes the same way as id 0, without the debug log line.
            default:
                Analytics.logEvent("event_click_se");
                if (UserSession.getInstance().isLoggedIn()) {
                    RouteDispatcher routeDispatcher = new RouteDispatcher(MainApplication.instance);
                    routeDispatcher.path = "/module/my/search";
                    routeDispatcher.targetType = "type_activity";
                    routeDispatcher.defaultFragment();
                    return;
                } else {
                    RouteDispatcher routeDispatcher = new RouteDispatcher(MainApplication.instance);
                    routeDispatcher.path = "/module/search";
                    routeDispatcher.targetType = "type_activity";
                    routeDispatcher.defaultFragment();
                    return;
                }
        }
    }
}
