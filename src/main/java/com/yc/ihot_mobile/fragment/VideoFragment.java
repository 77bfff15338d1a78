/*
 * Tab 3: lists available "video/x-video" karaoke in the host's locale, narrowed by code, names,
 * spell or a matching artist when the search text is not empty.
 */
package com.yc.ihot_mobile.fragment;

import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.data.KaraokeDatabase;

import org.greenrobot.greendao.query.LazyList;

public final class VideoFragment extends IHotBaseFragment {
  @Override
  protected int getTabIndex() {
    return 3;
  }

  @Override
  protected LazyList<Karaoke> queryKaraoke(KaraokeDatabase database, String locale,
                                           long categoryId, String searchText) {
    return database.queryByMeta(locale, "video/x-video", searchText);
  }

}
