/*
 * Decides what happens when the user tries to leave a post-editing screen. handleBack either warns
 * that a send is still running, asks through a full-screen popup whether to discard typed text, or
 * goes straight back. Subclasses assign titleEdit and contentEdit and set sending, and handleBack
 * reads them. onClick handles the taps the popup delivers, so an overriding subclass should call
 * it first.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostThreadBean;

public abstract class BasePostView extends BaseActivity
{

    protected EditText titleEdit, contentEdit;

    protected PopupWindow giveUpPopup;

    /**
     * Set by subclasses while a send runs. handleBack returns it, so the result is true exactly
     * when leaving was refused.
     */
    protected boolean sending = false;

    protected PostThreadBean postBean = new PostThreadBean();

    /**
     * Builds the dialog anew on each call and stores it in giveUpPopup, which onClick later
     * dismisses. The popup fills the screen and is shown against the post_title_bar view.
     */
    private void showGiveUpDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.btn2_dialog_layout, null);
        LinearLayout layoutRoot = (LinearLayout)layout.findViewById(R.id.dialog_layout);
        // The root spans the whole screen, so a tap beside the buttons arrives as dialog_layout
        // and only closes the dialog.
        layoutRoot.setOnClickListener(this);
        TextView okButton = (TextView)layout.findViewById(R.id.dialog_button_ok);
        okButton.setText(R.string.confirm);
        TextView cancelButton = (TextView)layout.findViewById(R.id.dialog_button_cancle);
        cancelButton.setText(R.string.cancle);
        TextView dialogMsg = (TextView)layout.findViewById(R.id.dialog_content);
        TextView titleTv = (TextView)layout.findViewById(R.id.dialog_title);
        titleTv.setText(R.string.hint_dialog_title);
        dialogMsg.setText(R.string.give_up_edit);
        giveUpPopup =
                new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        giveUpPopup.setBackgroundDrawable(new BitmapDrawable());
        giveUpPopup.showAtLocation((View) activity.findViewById(R.id.post_title_bar),
                Gravity.CENTER_HORIZONTAL, 0, 0);
        giveUpPopup.update();
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public boolean handleBack()
    {
        if (sending)
        {
            showShortToast(R.string.send_ing);
        }
        else
        {
            // Text counts when either field exists and is not exactly empty, so spaces alone still
            // bring up the dialog.
            if ((titleEdit != null && !"".equals(titleEdit.getText().toString()))
                    || (contentEdit != null && !"".equals(contentEdit.getText().toString())))
            {
                showGiveUpDialog();
            }
            else
            {
                goBack();
            }
        }
        return sending;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_layout:
                giveUpPopup.dismiss();
                break;
            case R.id.dialog_button_cancle:
                giveUpPopup.dismiss();
                break;
            case R.id.dialog_button_ok:
                giveUpPopup.dismiss();
                goBack();
                break;
        }
    }

}
