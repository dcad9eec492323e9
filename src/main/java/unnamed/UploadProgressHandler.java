/*
 * Runs on a Handler and updates per-picture upload views for a PicGalleryManager. Each view is
 * found in the owner's contentView by a tag made of the picture path plus a fixed suffix. Codes
 * 16385 to 16387 show the status layout, hide the control button and set the progress text from
 * the AddPicItemBean in msg.obj. Code 16388 shows both the status layout and the control button.
 * Code 4195329 shows a toast and calls the owner's onSendFail.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.AddPicItemBean;

/**
 * The no-argument Handler constructor binds to the looper of the thread that creates it, so views
 * are changed on that thread.
 */
class UploadProgressHandler extends Handler {
    UploadProgressHandler(PicGalleryManager picGalleryManager) {
        super();
        this.owner = picGalleryManager;
    }

    /**
     * The gallery whose contentView holds the tagged views and which receives the failure
     * callbacks.
     */
    final PicGalleryManager owner;

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 16385:
                // For the first four codes, msg.obj must be an AddPicItemBean, since it is cast
                // without a check.
                AddPicItemBean bean = (AddPicItemBean) msg.obj;

                // Tags are the path plus a suffix; for example, a picPath of "x.jpg" gives
                // "x.jpgupload_state_layout".
                RelativeLayout stateLayout = (RelativeLayout) this.owner.contentView
                        .findViewWithTag(bean.getPicPath()
                                + "upload_state_layout");
                ImageButton btn = (ImageButton) this.owner.contentView.findViewWithTag(bean
                        .getPicPath() + "upload_control");
                TextView progressText = (TextView) this.owner.contentView.findViewWithTag(bean
                        .getPicPath() + "progress_view");

                // While progress is shown, the control button is hidden.
                stateLayout.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);

                progressText.setText(bean.getProgress());

                break;
            case 16386:
                // Same steps as 16385.
                AddPicItemBean bean2 = (AddPicItemBean) msg.obj;

                RelativeLayout stateLayout2 = (RelativeLayout) this.owner.contentView
                        .findViewWithTag(bean2.getPicPath()
                                + "upload_state_layout");
                ImageButton btn2 = (ImageButton) this.owner.contentView.findViewWithTag(bean2
                        .getPicPath() + "upload_control");
                TextView progressText2 = (TextView) this.owner.contentView.findViewWithTag(bean2
                        .getPicPath() + "progress_view");

                stateLayout2.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);

                progressText2.setText(bean2.getProgress());

                break;
            case 16387:
                // Same steps as 16385.
                AddPicItemBean bean3 = (AddPicItemBean) msg.obj;

                RelativeLayout stateLayout3 = (RelativeLayout) this.owner.contentView
                        .findViewWithTag(bean3.getPicPath()
                                + "upload_state_layout");
                ImageButton btn3 = (ImageButton) this.owner.contentView.findViewWithTag(bean3
                        .getPicPath() + "upload_control");
                TextView progressText3 = (TextView) this.owner.contentView.findViewWithTag(bean3
                        .getPicPath() + "progress_view");

                stateLayout3.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);

                progressText3.setText(bean3.getProgress());

                break;
            case 16388:
                /** 显示重新上传 */
                AddPicItemBean bean4 = (AddPicItemBean) msg.obj;

                RelativeLayout stateLayout4 = (RelativeLayout) this.owner.contentView
                        .findViewWithTag(bean4.getPicPath()
                                + "upload_state_layout");
                ImageButton btn4 = (ImageButton) this.owner.contentView.findViewWithTag(bean4
                        .getPicPath() + "upload_control");

                // Both the status layout and the control button are shown here. The progress text
                // is not changed.
                stateLayout4.setVisibility(View.VISIBLE);
                btn4.setVisibility(View.VISIBLE);

                break;
            case 4195329:
                /** 失败 */
                this.owner.showToast(R.string.send_fail);
                this.owner.onSendFail();
                break;

            default:
                break;
        }
    }
}
