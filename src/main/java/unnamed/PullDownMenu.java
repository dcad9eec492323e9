/*
 * Shows a drop-down PopupWindow with a ListView of strings under an anchor view. showMenu builds
 * fixed-size white text rows; each row's own click handler reports its index to the listener and
 * closes the popup through the static pullDownWindow and dismissMenu. showMenuWithSelection builds
 * a one-third-screen-wide popup whose rows come from MenuCheckAdapter, with a check mark on one
 * index; item clicks go to PullDownItemClickListener, which is given that popup and the listener.
 * Only popups from showMenu are stored in the static field, so dismissMenu reaches only the latest
 * one of those.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5241.R;

import java.util.List;

public class PullDownMenu {
    /**************************************
     * 调出弹出菜单
     ***************************************/
    public static PopupWindow pullDownWindow = null;

    public static void showMenu(Context context, View parent,
                                List<String> menuList, OnMenuItemSelectedListener listener) {

        Resources resources = context.getResources();
        // 50 dp converted to pixels; at density 2.0 this is 100 px, and the popup is set 20 px
        // wider (120).
        int menuItemWidth = (int) (50 * resources.getDisplayMetrics().density);

        // 创建并显示popWindow
        pullDownWindow = new PopupWindow(context);
        pullDownWindow.setWidth(menuItemWidth + 20);
        pullDownWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        ListView listView = new ListView(context);
        listView.setPadding(0, 10, 10, 0);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ListView.LayoutParams.WRAP_CONTENT,
                ListView.LayoutParams.MATCH_PARENT));
        // An empty drawable draws nothing, so the 20 px dividers show as plain gaps between rows.
        listView.setDivider(new BitmapDrawable());
        listView.setDividerHeight(20);
        listView.setBackgroundColor(Color.TRANSPARENT);
        // The same listener goes to both the adapter, which sets a click handler on each row, and
        // the list's item-click handler.
        listView.setAdapter(new MenuTextAdapter(context, menuList, listener));
        listView.setOnItemClickListener(new ListItemClickListener(listener));
        pullDownWindow.setContentView(listView);
        pullDownWindow.setBackgroundDrawable(new BitmapDrawable());
        pullDownWindow.setFocusable(true);
        pullDownWindow.setOutsideTouchable(false);
        pullDownWindow.update();
        // Places the popup directly below the anchor view.
        pullDownWindow.showAsDropDown(parent);
    }

    /**************************************

     * 调出弹出菜单，带有选择选项

     ***************************************/



    public static void showMenuWithSelection(Context context, View parent,
                                             List<String> menuList, OnMenuItemSelectedListener listener, int selectedIndex) {

        Resources resources = context.getResources();



        // 创建并显示popWindow

        PopupWindow popup = new PopupWindow(context);

        // One third of the screen width; for example, 1080 px gives 360 px.
        popup.setWidth(resources.getDisplayMetrics().widthPixels / 3);

        popup.setHeight(android.view.WindowManager.LayoutParams.WRAP_CONTENT);



        ListView listView = new ListView(context);

        listView.setBackgroundResource(R.drawable.common_ic_pulldown);

        listView.setPadding(10, 0, 10, 0);

        listView.setLayoutParams(new ViewGroup.LayoutParams(

                AbsListView.LayoutParams.MATCH_PARENT,

                AbsListView.LayoutParams.MATCH_PARENT));

        listView.setSelector(R.drawable.pulldown_list_menu_selector);

        listView.setDivider(context.getResources().getDrawable(R.drawable.common_ic_pulldown_line));

        listView.setDividerHeight(2);

        // If selectedIndex matches no row (such as -1), no row shows the check mark.
        listView.setAdapter(new MenuCheckAdapter(context, menuList, selectedIndex));

        // The click handler receives this popup, which is not stored in pullDownWindow and so
        // cannot be closed by dismissMenu.
        listView.setOnItemClickListener(new PullDownItemClickListener(popup, listener));



        popup.setContentView(listView);



        popup.setBackgroundDrawable(new BitmapDrawable());

        popup.setFocusable(true);

        popup.setOutsideTouchable(false);



        popup.update();

        popup.showAsDropDown(parent, 0, 0);



    }







    /**
     * Does nothing when showMenu has never run. The field is not cleared afterwards, so later
     * calls act on the same window again.
     */
    static void dismissMenu() {
        if (pullDownWindow != null) {
            pullDownWindow.dismiss();
        }
    }

    public interface OnMenuItemSelectedListener {
        /**
         * position is the index of the chosen string in the menuList that was passed to showMenu.
         */
        public void onItemSelected(int position);
    }

    /**
     * Builds a new TextView for each getView call and ignores convertView. Rows are sized 50 × 40
     * dp, converted once in the constructor.
     */
    public static class MenuTextAdapter extends BaseAdapter {
        List<String> items = null;
        Context context = null;
        OnMenuItemSelectedListener listener = null;

        int itemWidth = 0;
        int itemHeight = 0;

        public MenuTextAdapter(Context context, List<String> items,
                               OnMenuItemSelectedListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;

            Resources resources = context.getResources();

            itemWidth = (int) (50 * resources.getDisplayMetrics().density);
            itemHeight = (int) (40 * resources.getDisplayMetrics().density);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(context);
            view.setBackgroundResource(R.drawable.common_btn_more_selector);
            view.setText(items.get(position));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setLayoutParams(new ListView.LayoutParams(itemWidth, itemHeight));

            // Each row carries its own handler holding its index, so a click reports that index
            // and closes the static popup.
            view.setOnClickListener(new MenuItemClickListener(listener, position));

            return view;
        }

    }

    /**
     * Captures the row index when the row is built. onClick reports it first and then closes
     * pullDownWindow.
     */
    static class MenuItemClickListener implements View.OnClickListener {

        int position = 0;
        OnMenuItemSelectedListener listener = null;

        public MenuItemClickListener(OnMenuItemSelectedListener listener,
                                     int position) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onItemSelected(position);
            PullDownMenu.dismissMenu();
        }

    }

    /**
     * Rows are inflated from a layout and reused through a holder stored in the view tag.
     */
    public static class MenuCheckAdapter extends BaseAdapter {

        private int selectedIndex = -1;

        List<String> items = null;
        Context context;

        public MenuCheckAdapter(Context context, List<String> items, int selectedIndex) {
            this.context = context;
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CheckItemHolder checkItemHolder = null;
            // A new row inflates the layout and caches its two child views in the tag; a recycled
            // row reads them back from the tag.
            if (convertView == null) {
                checkItemHolder = new CheckItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_list_text_layout, null);

                checkItemHolder.selectMark = (ImageView) convertView.findViewById(R.id.select_mark_icon);
                checkItemHolder.nameView = (TextView) convertView.findViewById(R.id.menu_name);

                convertView.setTag(checkItemHolder);
            } else {
                checkItemHolder = (CheckItemHolder) convertView.getTag();
            }

            checkItemHolder.nameView.setText(items.get(position));
            // The check mark is set on every bind because recycled rows carry the previous row's
            // state. INVISIBLE keeps its space, so the names stay aligned.
            if (selectedIndex == position) {
                checkItemHolder.selectMark.setVisibility(View.VISIBLE);
            } else {
                checkItemHolder.selectMark.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class CheckItemHolder {
            ImageView selectMark;
            TextView nameView;


        }
    }
}
