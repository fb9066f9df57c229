/*
 * Builds a dialog from a layout with a title, a message and up to two buttons. The Builder
 * collects texts and listeners through chained setters. create inflates the layout, fills in the
 * views and wires each button. A click then calls that button's listener with the dialog and the
 * matching DialogInterface button constant. The click itself does not dismiss the dialog; the
 * listener has to.
 */
package com.tencent.tmgp.burstyx.zero.vo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tmgp.burstyx.zero.R;

/**
 * 提示对话框 (dialog_normal_layout); a button without a listener is hidden.
 */
public class CustomDialog extends Dialog
{
    /**
     * theme is a style resource; the Builder passes R.style.Dialog.
     */
    public CustomDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    /**
     * Setters may be called in any order before create. Each create makes a new dialog from the
     * values held at that moment.
     */
    public static class Builder
    {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        
        public Builder(Context context)
        {
            this.context = context;
        }
        
        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }
        
        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }
        
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener)
        {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener)
        {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        
        public CustomDialog create()
        {
            // The layout is inflated with no parent, so the root's layout attributes from XML are
            // not applied, and setContentView uses its defaults.
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
            ((TextView)layout.findViewById(R.id.title)).setText(title);
            ((TextView)layout.findViewById(R.id.message)).setText(message);
            // The button text alone does not show a button; a listener is needed.
            setButton(dialog, (Button)layout.findViewById(R.id.positiveButton), positiveButtonText,
                positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button)layout.findViewById(R.id.negativeButton), negativeButtonText,
                negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }
        
        private static void setButton(final CustomDialog dialog, Button button, String text,
            final DialogInterface.OnClickListener listener, final int which)
        {
            // Visibility depends on the listener, not the text. With a listener but null text, the
            // button shows with empty text.
            if (listener == null)
            {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
                    // buttons and tell them apart.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
