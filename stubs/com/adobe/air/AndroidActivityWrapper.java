/*
 * Stand-in for the Adobe AIR runtime, an engine that is not rebuilt here. It holds only what
 * AppEntry calls by reflection to run the game, and shows a plain view that says which
 * descriptor and folder the game would run from.
 */
package com.adobe.air;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class AndroidActivityWrapper
{
    private View view;

    public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity, Boolean captiveRuntime)
    {
        return new AndroidActivityWrapper();
    }

    /**
     * args: the application descriptor, the game folder, then the runtime's own flags.
     */
    public void onCreate(Activity activity, String[] args)
    {
        TextView text = new TextView(activity);
        text.setBackgroundColor(0xFF000000);
        text.setTextColor(0xFFFFFFFF);
        text.setText("AIR runtime stand-in\ndescriptor: " + args[0] + "\nfolder: " + args[1]);
        view = text;
        activity.setContentView(view);
    }

    public View getView()
    {
        return view;
    }
}
