package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/***********************************************************************************************************************
 *
 *  @Description: Stand-in for the StyleableToast library, which no registry serves. It shows a real Toast whose view
 *                carries the text, the icon, the background colour and the text colour that were set.
 *
 **********************************************************************************************************************/

public class StyleableToast {

    private Context mContext;
    private String  mText;
    private int     mDuration;
    private int     mBackgroundColor = Color.DKGRAY;
    private int     mTextColor       = Color.WHITE;
    private int     mIconResource;
    private int     mAlpha           = 230;

    public StyleableToast(Context context, String text, int duration) {
        mContext  = context;
        mText     = text;
        mDuration = duration;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setIcon(int iconResource) {
        mIconResource = iconResource;
    }

    public void setMaxAlpha() {
        mAlpha = 255;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(Color.argb(mAlpha, Color.red(mBackgroundColor), Color.green(mBackgroundColor),
                Color.blue(mBackgroundColor)));

        ImageView icon = new ImageView(mContext);
        icon.setImageResource(mIconResource);
        layout.addView(icon);

        TextView text = new TextView(mContext);
        text.setText(mText);
        text.setTextColor(mTextColor);
        layout.addView(text);

        Toast toast = Toast.makeText(mContext, mText, mDuration);
        toast.setView(layout);
        toast.show();
    }
}
