/*
 * Drives a paged, pull-to-refresh list screen. onCreate reads the catalog, text and id from the
 * fragment arguments and the activity intent. setupViews wires the swipe layout, error layout and
 * list, then loads page 1 unless auto-load is off. loadData either serves a page from the object
 * cached under buildCacheKey() or calls requestNetworkData; responseHandler hands a fetched entity
 * to onEntityLoaded and caches it under the same key. The scroll listener, pull-to-refresh and the
 * error layout's click set pageIndex and loadingState before calling loadData, and finishLoading
 * returns them to idle when a result, cache hit or error arrives.
 */
package com.norvivel.eq.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseActivity;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.base.BaseListAdapter;
import com.norvivel.core.bean.Entity;
import com.norvivel.core.bean.Page;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.KJAsyncTask;
import com.norvivel.core.CacheManager;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.GenericUtils;
import com.norvivel.core.utils.ImageLoaderUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.AppConstants;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.ListEntity;
import com.norvivel.eq.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for paged, pull-to-refresh lists. loadingState is 0 when idle, 1 during a refresh
 * from page 1, and 2 while the next page loads. The scroll listener and onRefresh use it to avoid
 * starting overlapping requests.
 */
@SuppressLint("NewApi")
public abstract class BaseListFragment<T extends Entity> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

    /**
     * onCreate reads these keys. TYPE_KEY comes only from the intent, CATALOG_KEY and TEXT_KEY
     * only from the arguments, and ID_KEY from both.
     */
    public static final String CATALOG_KEY = "BUNDLE_KEY_CATALOG";
    public static final String TYPE_KEY = "INTENT_KEY_TYPE";
    public static final String TEXT_KEY = "BUNDLE_KEY_TEXT";
    public static final String ID_KEY = "id";

    /**
     * These bindings are optional, but setupViews uses all three without a null check, so the
     * layout from getLayoutResId must contain them.
     */
    @BindView(R.id.swiperefreshlayout)
    @Nullable
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.listview)
    @Nullable
    protected ListView mListView;

    @BindView(R.id.error_layout)
    @Nullable
    protected EmptyLayout mErrorLayout;

    /**
     * Created in setupViews only when null, so it survives view recreation and its rows are
     * reattached without a reload.
     */
    protected BaseListAdapter adapter;

    /**
     * Passed to PauseOnScrollListener: by default image loading pauses during flings but continues
     * during ordinary scrolling.
     */
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;

    /**
     * onListLoaded reads this; when it is non-null and not OK, its reason is shown as a toast
     * before the page is merged.
     */
    protected Result result;

    /**
     * -1 means no saved error type. onDestroyView stores the error layout's state here so
     * setupViews can restore it.
     */
    protected int errorState = -1;

    protected String category;
    /**
     * The page number starts at 1 and also forms the cache key suffix, so changing it before
     * loadData selects which cached page is read.
     */
    protected int pageIndex = 1;
    protected String catalog;
    protected String text;
    protected Long itemId;

    protected abstract BaseListAdapter createAdapter();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            // Intent extras are applied after these arguments, so an intent's TYPE_KEY or ID_KEY
            // overrides the argument value.
            catalog = args.getString(CATALOG_KEY);
            text = args.getString(TEXT_KEY);
            // Bundle.getLong returns 0 for a missing key, so itemId is non-null whenever arguments
            // exist.
            itemId = args.getLong(ID_KEY);
        }
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra(TYPE_KEY))
            catalog = intent.getStringExtra(TYPE_KEY);
        if (intent.hasExtra(ID_KEY))
            itemId = intent.getLongExtra(ID_KEY, 0);
    }

    /**
     * Every request of this fragment uses this one handler. Its callbacks read pageIndex and
     * loadingState when the response arrives, so they act on whichever page is current at that
     * moment.
     */
    protected JsonResponseHandler responseHandler = new JsonResponseHandler(GenericUtils.getGenericClass(getClass())) {

        @Override
        public void onResult(int resultCode, Object responseData){
            Entity entity = (Entity)responseData;
            // The refresh time is recorded before the isAdded() check, so page 1 is stamped even when
            // this method returns early.
            if (pageIndex == 1 && isCacheEnabled()) {
                BaseApplication.setRefreshTime(buildCacheKey(), StringUtils.getCurrentTimeStr());
            }
            // A fragment that is no longer attached gets no UI update and no caching.
            if (!isAdded())
                return;
            // Only a refresh from page 1 calls the subclass hook, and only once a response has
            // arrived.
            if (loadingState == 1) {
                onRefreshStart();
            }

            // A null or failed entity is neither passed to onEntityLoaded nor cached.
            if (entity != null && entity.OK()){
                onEntityLoaded((T)entity);
                // Resets loadingState to 0 before the entity is written to the cache under
                // this page's key, for example "news_1".
                finishLoading();
                accountManager.saveObject(buildCacheKey(), entity,getCacheTime());
            } else {
                showError( null);
                finishLoading();
            }
        }

        // The full-screen network error is shown whichever page was requested, and pageIndex is
        // left unchanged.
        @Override
        public void onError(String message) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            // The spinner stops and a pull or scroll may load again.
            finishLoading();
        }
    };

    /**
     * loadData calls this on a refresh, a forced network load or a cache miss. It does nothing in
     * this class.
     */
    protected void requestNetworkData() {

    }

    /**
     * Example: a failed page 3 sets pageIndex to 2, so the next scroll to the footer increments it
     * and asks for page 3 again.
     */
    protected void showError( String errorMessage) {
        // A first page with nothing cached gets NETWORK_ERROR. Otherwise the current rows stay and
        // the footer is set to STATE_ERROR, and a later page steps back, so its retry asks for it
        // again.
        if (pageIndex == 1 && !CacheManager.isCacheExist(getActivity(), buildCacheKey())) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            if (pageIndex > 1)
                pageIndex--;
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            adapter.setState(BaseListAdapter.STATE_ERROR);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The cast is unchecked: at run time only the erased bound Entity is checked.
     */
    protected T toEntity(Serializable serializableData) {
        return (T) serializableData;
    }


    /**
     * A failed entity only shows its reason and leaves the rows untouched. Otherwise page 1 clears
     * the adapter before any rows are added.
     */
    protected void onEntityLoaded(T entity) {
        if (null != entity && !entity.OK()) {
            BaseApplication.showToast(entity.getReason());
            return;
        }
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (pageIndex == 1)
            adapter.clear();

        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    /**
     * Called after every network result, cached load or error. It re-enables the swipe layout and
     * marks the fragment idle, so a pull or scroll can start another load.
     */
    protected void finishLoading() {
        hideRefreshing();
        loadingState = 0;
    }

    /**
     * onResume calls this, so the listener is replaced on each resume. PauseOnScrollListener
     * applies the two pause flags to the image loader and forwards every event to the inner
     * listener.
     */
    private void initScrollListener() {
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                pauseOnScroll, pauseOnFling,
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        BaseListFragment.this.onListScroll(view, firstVisibleItem,
                                visibleItemCount, totalItemCount);

                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                        // With no rows there is no footer to reach.
                        if (adapter == null || adapter.getCount() == 0) {
                            return;
                        }

                        if (loadingState == 2
                                || loadingState == 1) {
                            return;
                        }

                        // loads the next page once the footer is the last visible row
                        boolean scrollEnd = false;
                        try {
                            if (view.getPositionForView(adapter.getFooterView()) == view
                                    .getLastVisiblePosition())
                                scrollEnd = true;
                        } catch (Exception e) {
                            // Any exception while locating the footer counts as not having reached
                            // the end.
                            scrollEnd = false;
                        }

                        int state = adapter.getState();
                        if (loadingState == 0 && scrollEnd) {
                            // Only STATE_MORE and STATE_ERROR allow loading. STATE_NO_MORE, set
                            // when a page comes back short, stops paging.
                            if (state == BaseListAdapter.STATE_MORE
                                    || state == BaseListAdapter.STATE_ERROR) {

                                // The page number is advanced and the state set before loadData,
                                // so the cache key uses the new page and repeated scroll events
                                // are ignored. Example: reaching the footer on page 3 in
                                // STATE_MORE loads page 4 under the key prefix_4.
                                ++pageIndex;
                                loadingState = 2;
                                loadData(false);
                                adapter.setFooterViewLoading();
                            }
                        }
                    }
                }));
    }

    /**
     * Receives every scroll position change from the listener; it is empty here.
     */
    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Each row fades from alpha 0 to 1 while sliding down from one row height above, over 300 ms.
     * The 0.5 delay starts each row 150 ms after the previous one.
     */
    protected LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

        return controller;
    }

    /**
     * Example: the prefix "news" on page 3 gives "news_3". Each page has its own key, so each page
     * is cached and time-stamped separately.
     */
    protected String buildCacheKey() {
        return new StringBuilder(getCacheKeyPrefix())
                .append("_").append(pageIndex).toString();
    }

    public String getCacheKey() {
        return buildCacheKey();
    }

    protected String getCacheKeyPrefix() {
        return null;
    }

    /**
     * Passed to saveObject with each entity cached by responseHandler.
     */
    protected int getCacheTime() {
        return AppConstants.CACHE_TIME;
    }

    protected boolean isCacheEnabled() {
        return true;
    }

    /**
     * When true, loadData ignores any cached page.
     */
    protected boolean isForceNetwork() {
        return false;
    }

    /**
     * isCacheExpired compares this against the time since the key's refresh stamp, in whatever
     * unit calcTimeDifference returns.
     */
    protected long getCacheTimeout() {
        return 43200L;
    }

    /**
     * The active flag is ignored; the result depends only on network availability.
     */
    protected boolean isOffline(boolean active) {
        return !DeviceInfo.isNetworkAvailable();
    }

    /**
     * responseHandler writes refresh stamps only for page 1. The result is always false when
     * caching is disabled.
     */
    protected boolean isCacheExpired() {
        long lastDataUpdateTime = StringUtils.calcTimeDifference(BaseApplication.getRefreshTime(buildCacheKey()),
                StringUtils.getCurrentTimeStr());
        return isCacheEnabled()
                && lastDataUpdateTime > getCacheTimeout();
    }

    /**
     * When false, onListLoaded sets the footer to STATE_EMPTY instead of showing NODATA.
     */
    protected boolean shouldShowEmptyView(){
        return true;
    }

    /**
     * The cached object is read every time, but a refresh, a forced network load or a miss all go
     * to the network. Only a plain cache hit serves the page at once, through onEntityLoaded and
     * finishLoading. Example: scrolling to page 2 with "news_2" cached shows that page without a
     * request.
     */
    protected void loadData(boolean refresh) {
        Entity entity = (Entity) accountManager.readObject(buildCacheKey());
        if ((isForceNetwork() || null == entity || refresh)) {
            requestNetworkData();
        } else {
            onEntityLoaded((T)entity);
            finishLoading();
        }
    }

    /**
     * Re-enables the pull gesture that showRefreshing disabled; a missing swipe layout is skipped.
     */
    private void hideRefreshing() {

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Disables the swipe layout while a refresh runs, so no second pull can start before
     * finishLoading.
     */
    protected void showRefreshing() {

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Kept in the inherited inflater field.
        this.inflater = inflater;
        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pull_refresh_listview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must precede setupViews, which reads the bound views.
        ButterKnife.bind(this, view);
        setupViews(view);
    }

    @Override
    public void setupViews(View view) {

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);

        // Runs before the list gets its adapter or any data load starts.
        initExtraViews(view);

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the error layout restarts from page 1 as a refresh, which always goes to
                // requestNetworkData.
                pageIndex = 1;
                loadingState = 1;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData(true);
            }
        });
        mListView.setOnItemClickListener(this);
        // An adapter kept from an earlier view is reattached without loading.
        if (null != adapter) {
            mListView.setAdapter(adapter);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            adapter = createAdapter();
            mListView.setAdapter(adapter);
            if (isAutoLoad()) {

                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                // Set to 0 rather than 1, so onRefreshStart is not called for the first automatic
                // load.
                loadingState = 0;
                loadData(false);
            } else {
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        }

        // Restores the error type captured in onDestroyView, overriding the type set above.
        if (errorState != -1)
            mErrorLayout.setErrorType(errorState);


        // The title goes to the host activity, with BaseActivity checked before MainActivity.
        if (null!= getToolbarTitle()){
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setActionBarTitle(getToolbarTitle());
            } else if (getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).onTitleChanged(getToolbarTitle());
            }
        }

    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    protected boolean isAutoLoad() {
        return true;
    }

    protected void initExtraViews(View view) {
    }

    @Override
    public void onRefresh() {

        // Only a running refresh blocks a pull. A next-page load in progress is overtaken by the
        // switch to page 1.
        if (loadingState == 1)
            return;
        // Scrolls to the top before page 1 replaces the rows.
        mListView.setSelection(0);
        showRefreshing();

        pageIndex = 1;
        loadingState = 1;
        loadData(true);

    }

    protected void onRefreshStart() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image cache when the fragment is destroyed.
        ImageLoaderUtils.clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        initScrollListener();
    }

    @Override
    public void onDestroyView() {
        // Saved before the view is torn down, so setupViews can restore the error layout when the
        // view is recreated.
        errorState = mErrorLayout.getErrorState();
        super.onDestroyView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Stores "true" under cacheKey and cacheValue on the default executor, so this call returns
     * before the write happens.
     */
    protected void markCached(View view, final String cacheKey, final String cacheValue) {
        KJAsyncTask.executeOnDefaultExecutor(new Runnable() {
            @Override
            public void run() {
                BaseApplication.putProperty(cacheKey, cacheValue, "true");
            }
        });
    }

    /**
     * These parsing and fetching hooks return null here.
     */
    protected ListEntity<T> parseListEntity(Serializable seri){
        return null;
    }

    protected Page<T> parsePage(Serializable seri){
        return null;
    }

    protected ListEntity<T> fetchList(String url) throws Exception{
        return null;
    }

    protected Page<T> fetchPage(String url){
        return null;
    }

    protected T fetchEntity(String url) throws Exception{
        return null;
    }

    /**
     * Example: with 20, a page of 19 items sets STATE_NO_MORE and stops paging.
     */
    protected int getPageSize(){
        // A page with fewer items than this marks the end of the list (STATE_NO_MORE).
        return 20;
    }

    protected void onListLoaded(List<T> list) {
        // A null list is treated as an empty page, which yields STATE_NO_MORE or STATE_EMPTY
        // below.
        if (list == null) {
            list = new ArrayList<T>();
        }

        if (null != result && !result.OK()) {
            BaseApplication.showToast(result.getReason());
            BaseAppContext.getInstance().onResultFailed();
        }

        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (pageIndex == 1)
            adapter.clear();

        // Taken before duplicates are removed, so paging follows the server's page size rather
        // than the number of new rows.
        int realCount = list.size();

        // Duplicates of rows already shown are removed in place. i is decremented so the element
        // shifted into slot i is checked too; realCount keeps what the server sent.
        for (int i = 0; i < list.size(); i++) {
            if (containsEntity(adapter.getData(), list.get(i))) {
                list.remove(i);
                i--;
            }
        }

        int state = BaseListAdapter.STATE_EMPTY;
        // Example with a page size of 20: no rows at all gives STATE_EMPTY, 12 items sent give
        // STATE_NO_MORE, and 20 give STATE_MORE, even when some of them were already shown.
        if (adapter.getCount() + list.size() == 0) {
            state = BaseListAdapter.STATE_EMPTY;
        } else if (realCount == 0 || realCount < getPageSize()){
            state = BaseListAdapter.STATE_NO_MORE;
            adapter.notifyDataSetChanged();
        } else if (realCount != 0) {
            state = BaseListAdapter.STATE_MORE;
        }

        adapter.setState(state);
        adapter.addData(list);
        // A count of exactly one after adding takes the empty path. It shows NODATA, or sets
        // STATE_EMPTY when the empty view is disabled.
        if (adapter.getCount() == 1) {
            if (shouldShowEmptyView()) {
                mErrorLayout.setErrorType(EmptyLayout.NODATA);
            } else {
                adapter.setState(BaseListAdapter.STATE_EMPTY);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each entity is matched by getId() equality in a linear scan, so removing duplicates costs
     * page size times current row count. A null entity never matches.
     */
    protected boolean containsEntity(List<? extends Entity> list, Entity entity) {
        int counter = list.size();

        if (entity != null) {
            for (int i = 0; i < counter; i++) {
                if (entity.getId().equals(list.get(i).getId())) {
                    return true;
                }
            }
        }
        return false;
    }

}
