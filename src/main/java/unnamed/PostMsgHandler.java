/*
 * Turns numeric results from a post send into screen changes on the PostMsgView it was built with.
 * Every handled code first calls hideSending to re-enable the send button. Codes 4 and 9 report
 * success, 2 and 5 report failure, and 3 only clears the busy state. Code 1, which submitPost
 * posts while a send is running, matches no case and is ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5241.R;

class PostMsgHandler extends Handler
{

	final PostMsgView postPage;

	PostMsgHandler(PostMsgView postPage)
	{
		this.postPage = postPage;
	}

	@Override
	public void handleMessage(Message msg)
	{

		switch (msg.what)
		{

			case 2:
				postPage.hideSending();
				postPage.showLongToast(R.string.send_fail);
				postPage.dismissDialog();
				break;

			case 3:
				postPage.hideSending();
				break;

			case 4:
				postPage.hideSending();
				postPage.showLongToast(R.string.send_success);
				postPage.activity.setResult(Activity.RESULT_OK);
				postPage.activity.finish();
				postPage.goBack();
				break;

			case 5:
				postPage.hideSending();
				// Code 5 carries an optional message text. A null or empty one falls back to the
				// generic failure text.
				String hint = (String) msg.obj;
				if ((hint == null) || "".equals(hint))
				{
					postPage.showLongToast(R.string.send_fail);
				}
				else
				{
					postPage.showLongToast(hint);
				}
				break;
			case 9:
				// The subject is read before resetForm clears the title field, so the opened
				// thread keeps its name.
				String subject = postPage.titleEdit.getText().toString();
				postPage.hideSending();
				String tid = (String) msg.obj;
				postPage.showLongToast(R.string.send_success);
				postPage.resetForm();
				if ((tid != null) && (tid.trim().length() > 0))
				{
					Intent intent = new Intent(postPage.context, ThreadDetailActivity.class);
					intent.putExtra("tid", tid);
					intent.putExtra("titleName", subject);
					intent.putExtra("plateName", postPage.themeName);
					postPage.activity.startActivity(intent);
					postPage.playSlideLeft();
				}

				// 发送成功后按需关闭页面
				if (postPage.finishAfterSend)
				{
					postPage.activity.finish();
				}
				break;

		}
	}
}
