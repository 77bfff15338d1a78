/*
 * Base for the karaoke tab fragments: each subclass supplies its tab index and the database query
 * for its list. On attach, it registers with the application's callback handler and with the host
 * activity, which also serves as the method dispatcher. Search-text changes, refreshes and
 * activity creation all start a LoadKaraokeTask. The task runs the subclass query in the
 * background with the host's locale and category, then installs a new KaraokeAdapter on the main
 * thread. Card actions become remote player requests sent through the dispatcher.
 */
package com.yc.ihot_mobile.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yc.codec.Packet;
import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.IHotApplication;
import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.adapter.KaraokeAdapter;
import com.yc.ihot_mobile.animator.RecyclerItemAnimator;
import com.yc.ihot_mobile.data.KaraokeDatabase;
import com.yc.ihot_mobile.listener.CardActionListener;
import com.yc.ihot_mobile.listener.Listeners;
import com.yc.ihot_mobile.listener.MethodDispatcher;
import com.yc.ihot_mobile.remote.callback.RequestCallback;
import com.yc.ihot_mobile.remote.method.RemotePlayer;
import com.yc.ihot_mobile.remote.method.RequestMethod;
import com.yc.ihot_mobile.widget.IHotCardView;
import com.yc.ihot_mobile.widget.IHotRecyclerView;

import org.greenrobot.greendao.query.LazyList;

public abstract class IHotBaseFragment extends Fragment implements SearchView.OnQueryTextListener,
    Listeners.RefreshListener, CardActionListener, RequestCallback {
  private static final String TAG = IHotBaseFragment.class.getSimpleName();
  /**
   * Filled by ButterKnife.bind in onCreateView through IHotBaseFragment_ViewBinding.
   */
  @BindView(R.id.hot_karaoke_fragment_recycler_view) IHotRecyclerView iRecyclerView;
  @BindView(R.id.hot_karaoke_fragment_empty_view) View iEmptyView;

  View rootView;

  IHotApplication app;

  /**
   * Starts empty, so the first load is unfiltered; the queries call isEmpty on it, so it must
   * never be null.
   */
  String searchText = "";

  int registrationId;

  MethodDispatcher dispatcher;

  /**
   * Set only when the attaching activity implements HostCallback, yet LoadKaraokeTask reads it
   * unconditionally, so the host activity must implement it.
   */
  HostCallback host;

  public IHotBaseFragment() {
    super();
  }

  private void loadData() {
    // Each call starts a separate task holding the search text as it is now. Several tasks can
    // overlap, and each replaces the adapter when it finishes, so the last one to finish wins.
    new LoadKaraokeTask(searchText, app.getDatabase()).execute();
  }

  public static IHotBaseFragment createFragment(int type) {
    // Each type value matches the getTabIndex of the subclass returned; any other value gives
    // null.
    switch (type) {
      case 0:
        return new AllKaraokeFragment();
      case 1:
        return new CategoryFragment();
      case 2:
        return new MidiFragment();
      case 3:
        return new VideoFragment();
      case 4:
        return new FavoritesFragment();
      default:
        return null;
    }
  }

  protected abstract int getTabIndex();

  // Reuses a previously inflated root view by detaching it from its old parent first
  @Override
  public View onCreateView(LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
    // The old root view is removed from its parent, but a new layout is always inflated and bound
    // afterwards.
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    }
    rootView = inflater.inflate(R.layout.ihot_fragment_layout, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  protected abstract LazyList<Karaoke> queryKaraoke(
      KaraokeDatabase database, String locale, long categoryId, String searchText);

  @Override
  public void onCardAction(int what, IHotCardView sender) {
    Object item = sender.getItem();
    // Anything that is not a Karaoke is ignored.
    if (item == null || !(item instanceof Karaoke)) return;

    Karaoke karaoke = (Karaoke) item;
    RequestMethod method = null;
    switch (what) {
      case R.id.ihot_option_karaoke_add:
        method = new RemotePlayer.AddKaraoke(karaoke.getCode());
        break;
      case R.id.ihot_option_karaoke_1st:
        method = new RemotePlayer.AddKaraokeFirst(karaoke.getCode());
        break;
      case R.id.ihot_option_karaoke_collect:
        // The favorite flag is flipped locally before the collect request is sent; unknown action
        // ids leave method null, so nothing is dispatched.
        app.getDatabase().toggleFavorite(karaoke);
        method = new RemotePlayer.CollectKaraoke(karaoke.getCode());
        break;
    }
    // The reply goes to onResponse, which does nothing.
    if (method != null && dispatcher != null) {
      dispatcher.dispatch(method, this);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    app = (IHotApplication) context.getApplicationContext();
    // The id is kept so that onDetach() can unregister this fragment.
    registrationId = app.getCallbackHandler().addStateListener(this);

    if (context instanceof HostCallback) {
      host = (HostCallback) context;
      // The host keeps this fragment as the search listener for its tab, which is how text changes
      // reach onQueryTextChange.
      host.attachFragment(getTabIndex(), this);
    }

    if (context instanceof MethodDispatcher) {
      dispatcher = (MethodDispatcher) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onQueryTextSubmit(String s) {
    // Returning false lets SearchView handle submission itself, since the text was already applied
    // on each change.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    this.searchText = newText;
    // Every keystroke reloads the list.
    loadData();
    return true;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // app is cleared just after this, which is why onRefresh checks isAdded before loading.
    app.getCallbackHandler().removeStateListener(registrationId);
    app = null;
    if (getActivity() instanceof HostCallback) {
      ((HostCallback) getActivity()).detachFragment(getTabIndex());
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The bound views are configured here, before the first load runs.
    iRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    iRecyclerView.setItemAnimator(new RecyclerItemAnimator(iRecyclerView));
    iRecyclerView.setEmptyView(iEmptyView);

    loadData();
  }

  @Override
  public void onResponse(Packet in) {
  }

  @Override
  public void onRefresh() {
    if (!isAdded()) return;
    loadData();
  }

  public interface HostCallback {

    long getCategoryId();

    String getLocale();

    void detachFragment(int type);

    void attachFragment(int type, SearchView.OnQueryTextListener listener);
  }

  private final class LoadKaraokeTask extends AsyncTask<Void, Void, LazyList<Karaoke>> {

    private String query;
    private KaraokeDatabase database;

    LoadKaraokeTask(String query, KaraokeDatabase database) {
      this.query = query;
      this.database = database;
    }

    @Override
    protected LazyList<Karaoke> doInBackground(Void... params) {
      // Runs off the main thread; it can return null when the database is not ready.
      return queryKaraoke(database, host.getLocale(), host.getCategoryId(), query);
    }

    @Override
    protected void onPostExecute(LazyList<Karaoke> result) {
      showResults(result);
    }

    protected void showResults(LazyList<Karaoke> result) {
      // A null result leaves the previous adapter in place.
      if (result == null) return;
      iRecyclerView.setAdapter(new KaraokeAdapter<>(result, IHotBaseFragment.this));
    }
  }

}
