/*
 * Builds a warning panel from sdk_warning_layout using BaseView's inflater and rootView, shows the
 * given message or a fallback text, and ends the whole process when the confirm button is tapped.
 * The constructor inflates before findViews, and findViews before bindMessage, because each step
 * needs the views from the one before.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.utils.MResource;
import com.game.sdk.view.BaseView;

public class WarningView extends BaseView implements View.OnClickListener {

    private Activity activity;
    private TextView messageText;
    private TextView confirmButton;
    private String message;

    public WarningView(Activity activity,String msg) {
        this.activity = activity;
        this.message=msg;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the inflated root has no container; getContentView hands it to
        // whoever shows it.
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_warning_layout"), null);
        findViews();
        bindMessage();
    }

    private void findViews() {
        if(rootView!=null){
            messageText=rootView.findViewById(MResource.getIdByName(activity,"id","warningMsg"));
            confirmButton=rootView.findViewById(MResource.getIdByName(activity,"id","warningConfirm"));
        }
    }


    private void bindMessage() {
        if(confirmButton!=null){
            confirmButton.setOnClickListener(this);
        }
        if(messageText!=null){
            // A null or empty message falls back to "系统警告，请联系客服", which asks the user to contact
            // customer service.
            if(!TextUtils.isEmpty(message)){
                messageText.setText(message);
            }else{
                messageText.setText("系统警告，请联系客服");
            }
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if(confirmButton!=null){
            if(view.getId()==confirmButton.getId()){
                // Confirming terminates the app's process instead of closing the panel, so nothing
                // after this tap runs.
                System.exit(0);
            }
        }
    }
}
