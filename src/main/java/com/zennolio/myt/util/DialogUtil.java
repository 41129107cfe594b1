/*
 * Builds a custom dialog in one of two layouts, chosen by the Type string: "B" inflates a
 * two-button view, and any other value inflates a single exit-button view. The constructors only
 * store the texts, and the view is built in onCreate. After inflation the window width is set to
 * 90% of the screen width. Every button click goes through the inner clickListener, which maps
 * view ids to the callbacks registered with setClickListener.
 */
package com.zennolio.myt.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.myt.activity.R;

public class DialogUtil extends Dialog {

    private Context context;
    private String title;
    private String content;
    private String btnOneName;
    private String btnTwoName;
    /**
     * Starts empty, but each constructor overwrites it, and it must be non-null by the time
     * onCreate runs because init calls equals on it.
     */
    private String Type = "";
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doYes();

        void doNo();

        void doExit();
    }

    /**
     * Single-button form: btnTwoName stays null, so this suits the exit layout, where btnOneName
     * labels the exit button.
     */
    public DialogUtil(Context context, String title, String content, String btnOneName, String Type) {
        super(context, R.style.ProgressDialogTheme);
        this.context = context;
        this.title = title;
        this.content = content;
        this.btnOneName = btnOneName;
        this.Type = Type;
    }

    public DialogUtil(Context context, String title, String content, String btnOneName, String btnTwoName, String Type) {
        super(context, R.style.ProgressDialogTheme);
        this.context = context;
        this.title = title;
        this.content = content;
        this.btnOneName = btnOneName;
        this.btnTwoName = btnTwoName;
        this.Type = Type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The match is exact and case-sensitive; "b", an empty string or any other value falls
        // through to the exit layout.
        if (Type.equals("B")) {
            loadTwoButtonView(inflater);
        } else {
            loadExitButtonView(inflater);
        }
    }

    private void loadTwoButtonView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.diolag_view, null);
        LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) view.findViewById(R.id.txtContent);
        Button btnOne = (Button) view.findViewById(R.id.btnOne);
        Button btnTwo = (Button) view.findViewById(R.id.btnTwo);

        setContentView(view);

        txtTitle.setText(title);
        txtContent.setText(content);
        btnOne.setText(btnOneName);
        btnTwo.setText(btnTwoName);

        // Empty content hides the ll1 container; content must be non-null here, or equals throws.
        if (content.equals("")) {
            ll1.setVisibility(View.GONE);
        }

        // Both buttons get the same id-based dispatch, so which callback runs depends only on the
        // clicked view's id.
        btnOne.setOnClickListener(new clickListener());
        btnTwo.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Example: a 1080-pixel-wide screen gives (int)(1080 * 0.9) = 972 pixels; the cast
        // truncates any fraction.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕90%
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Writing the params back is what applies the new width and height to the window.
        dialogWindow.setAttributes(lp);

    }


    /**
     * Same steps as the two-button view, but with the exit layout and a single button labelled
     * with btnOneName.
     */
    private void loadExitButtonView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.diolag_view_exit, null);
        LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) view.findViewById(R.id.txtContent);
        Button btnExit = (Button) view.findViewById(R.id.btnExit);

        setContentView(view);

        txtTitle.setText(title);
        txtContent.setText(content);
        btnExit.setText(btnOneName);

        if (content.equals("")) {
            ll1.setVisibility(View.GONE);
        }

        btnExit.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕90%
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);

    }


    /**
     * Must be called before any button is pressed, because onClick calls the interface without a
     * null check.
     */
    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    private class clickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids come from the inflated layouts; a click on any view whose id is not listed falls
            // to default and is ignored.
            int id = v.getId();
            switch (id) {
                case R.id.btnOne:
                    clickListenerInterface.doYes();
                    break;
                case R.id.btnTwo:
                    clickListenerInterface.doNo();
                    break;
                case R.id.btnExit:
                    clickListenerInterface.doExit();
                    break;
                default:
                    break;
            }
        }
    }


}
