/*
 * Keeps the picked pictures as content URI strings in images, whose last entry is the add cell
 * once init or clear has run. handleActivityResult inserts before that cell, so picks keep their
 * order. The host activity must forward its activity results to handleActivityResult and its state
 * saving and restoring to saveState and restoreState. Each picture cell's state, control and
 * progress views are tagged with the path plus a fixed suffix.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.motan.client.activity5241.R;
import com.motan.client.bean.AddPicItemBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post or reply, shown in a grid whose last cell picks another one with
 * the system picker. getImages holds that add cell too, as an entry with an empty path. Upload
 * progress reaches the cells through progressHandler.
 */
public class PicGalleryManager extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Request code of the picker; handleActivityResult ignores results that carry any other code.
	 */
	static final int REQUEST_PICK = 700;

	View contentView;
	final UploadProgressHandler progressHandler = new UploadProgressHandler(this);
	private final List<AddPicItemBean> images = new ArrayList<AddPicItemBean>();
	private Activity activity;

	public void init(Activity activity, GridView grid) {
		this.activity = activity;
		contentView = grid;
		// Resets the list to just the add cell, so init also drops pictures left from an earlier
		// post.
		clear();
		grid.setAdapter(this);
		grid.setOnItemClickListener(this);
	}

	public List<AddPicItemBean> getImages() {
		return images;
	}

	public void clear() {
		images.clear();
		// The add cell is an entry with an empty path, which getView draws as the add button and
		// uploadAll skips.
		images.add(new AddPicItemBean(""));
		notifyDataSetChanged();
	}

	public void release() {
		clear();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			// Inserts before the add cell so it stays last; with only the add cell present, size()
			// - 1 is 0 and the picture becomes the first entry.
			images.add(images.size() - 1, new AddPicItemBean(data.getData().toString()));
			notifyDataSetChanged();
		}
	}

	/**
	 * Saves every path in order, the add cell's empty one included, so restoreState rebuilds the
	 * same list with the add cell last.
	 */
	public void saveState(Bundle outState) {
		ArrayList<String> paths = new ArrayList<String>();
		for (AddPicItemBean image : images) {
			paths.add(image.getPicPath());
		}
		outState.putStringArrayList("pictures", paths);
	}

	public void restoreState(Bundle savedInstanceState) {
		images.clear();
		for (String path : savedInstanceState.getStringArrayList("pictures")) {
			images.add(new AddPicItemBean(path));
		}
		notifyDataSetChanged();
	}

	void showToast(int text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	/** Clears the progress, so every picture offers its control again. */
	void onSendFail() {
		// An empty progress is what getView reads as a cue to hide the upload state view.
		for (AddPicItemBean image : images) {
			image.setProgress("");
		}
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last cell, the add cell, opens the picker; pictures are removed through their
		// own control instead.
		if (position == images.size() - 1) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			activity.startActivityForResult(pick, REQUEST_PICK);
		}
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The picture, or null where it can't be read, so the placeholder stays. */
	private Bitmap decode(String path) {
		try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path))) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException | SecurityException e) {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call, so the tags and listener below always start on
		// new views.
		View cell = LayoutInflater.from(activity).inflate(R.layout.pic_grid_item, parent, false);
		AddPicItemBean image = images.get(position);
		String path = image.getPicPath();
		View state = cell.findViewById(R.id.pic_item_state);
		View control = cell.findViewById(R.id.pic_item_control);
		// The add cell shows only its add view, hides the control layout and gets no tags.
		if ("".equals(path)) {
			cell.findViewById(R.id.pic_item_add).setVisibility(View.VISIBLE);
			cell.findViewById(R.id.pic_item_control_layout).setVisibility(View.GONE);
			return cell;
		}
		Bitmap thumbnail = decode(path);
		if (thumbnail != null) {
			((ImageView) cell.findViewById(R.id.pic_item_image)).setImageBitmap(thumbnail);
		}
		state.setTag(path + "upload_state_layout");
		control.setTag(path + "upload_control");
		cell.findViewById(R.id.pic_item_progress).setTag(path + "progress_view");
		// A picture whose progress is empty, because it is not sending yet or onSendFail reset it,
		// hides its upload state view.
		state.setVisibility("".equals(image.getProgress()) ? View.GONE : View.VISIBLE);
		// Removes the entry captured for this cell, not whatever sits at its position when the tap
		// comes.
		control.setOnClickListener(v -> {
			images.remove(image);
			notifyDataSetChanged();
		});
		return cell;
	}
}
