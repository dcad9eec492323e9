/*
 * Shows a paged list of jokes of one type and asks for the next page when the user scrolls to the
 * bottom. initView sets the layout and title bar and must run first. It starts no load; a click on
 * the load view calls loadPage(0). loadPage gives a JokeLoader one of two handlers, both built
 * with this page. The scroll listener compares currentPage with totalPages to decide whether
 * another page exists, and this class itself never writes either counter.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

public class JokeListPage extends BaseActivity {
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                goBack();
                break;
            // A tap on the load view reloads from page 0.
            case R.id.load_layout:
                loadPage(0);
                break;
            default:
                break;
        }
    }

    ListView jokeListView;
    /**
     * Pages are numbered from 0. While both counters are 0, the scroll listener requests no
     * further page.
     */
    int currentPage = 0;
    int totalPages = 0;
    List<JokeDetailBean> jokes = null;
    JokeAdapter jokeAdapter = null;

    ProgressBar titleProgressBar = null;
    private int lastLoadItemCount = 0;

    /**
     * Passed unchanged to every JokeLoader.load call.
     */
    private String jokeType = null;

    /**
     * 加载指定页数据，前两页交给 firstHandler 处理
     */
    public void loadPage(int page) {
        JokeLoader loader = new JokeLoader(context);
        // Pages 0 and 1 go to firstHandler; every later page goes to nextHandler.
        if (page < 2) {
            loader.load(firstHandler, page, jokeType);
        } else {
            loader.load(nextHandler, page, jokeType);
        }
    }

    /**
     * super.init runs first because the content view and every view lookup go through the
     * inherited activity.
     */
    public void initView(Context ct, String type) {
        super.init(ct);
        jokeType = type;
        activity.setContentView(R.layout.joke_activity);
        titleBar = activity.findViewById(R.id.title_bar);
        btnLeft = (ImageView) activity.findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setBackgroundResource(R.drawable.barbut_selector);
        btnLeft.setOnClickListener(this);
        titleText = (TextView) activity.findViewById(R.id.title_text);
        titleText.setText(R.string.joking_everyday);
        jokeListView = (ListView) activity.findViewById(R.id.joke_list);
        // The scroll listener is the only path that requests pages past 0.
        jokeListView.setOnScrollListener(new JokeScrollListener());
        titleProgressBar = (ProgressBar) activity.findViewById(R.id.title_bar_progressBar);
        loadLayout = (LinearLayout) activity.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) activity.findViewById(R.id.load_pb);
        loadText = (TextView) activity.findViewById(R.id.load_tv);
        loadLayout.setOnClickListener(this);
        applyTheme();
    }

    class JokeScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads at most once per list size. lastLoadItemCount holds the item count when the last
            // load was triggered, so further scroll events at the bottom are ignored until the
            // count grows. Example: at 20 items the bottom triggers one load, and later calls with
            // a total of 20 do nothing.
            if (totalItemCount != lastLoadItemCount && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                lastLoadItemCount = totalItemCount;
                // Example: with currentPage 1 and totalPages 3 this requests page 2, which
                // loadPage sends to nextHandler. With currentPage equal to totalPages, no request
                // is made.
                if (totalPages > currentPage) {
                    loadPage(currentPage + 1);
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

    }

    /**
     * Both handlers are created with the page at construction, so they use the looper of the
     * thread that constructs the page.
     */
    private Handler firstHandler = new FirstPageHandler(this);

    private Handler nextHandler = new NextPageHandler(this);
}
