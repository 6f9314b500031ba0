/*
 * Each click on the view this is attached to logs the current user out through the UserManager
 * singleton.
 */
package app.ui.logout;

import android.view.View;

import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.activity.MainActivity;

public class LogoutClickListener implements View.OnClickListener{

    public LogoutClickListener(MainActivity context){

    }

    @Override
    public void onClick(View v) {
        UserManager.getInstance().logout();
    }
}
