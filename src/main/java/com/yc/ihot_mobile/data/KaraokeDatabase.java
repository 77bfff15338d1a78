/*
 * Wraps a greenDAO session over the app's karaoke SQLite database and answers the queries behind
 * the tab fragments and the counters. The constructor makes sure a database file exists and then
 * tries to open it. Opening replaces any previous session and sets the ready flag, and closing
 * clears both. Guarded queries return null or 0 while the database is not ready. The karaoke
 * queries keep only rows flagged Available, and the search queries sort by code. Favorite toggles
 * are serialized on a private lock and reported to the application.
 */
package com.yc.ihot_mobile.data;

import android.database.sqlite.SQLiteDatabase;

import com.yc.ihot.db.Artist;
import com.yc.ihot.db.ArtistDao;
import com.yc.ihot.db.Category;
import com.yc.ihot.db.CategoryDao;
import com.yc.ihot.db.DaoMaster;
import com.yc.ihot.db.DaoSession;
import com.yc.ihot.db.Karaoke;
import com.yc.ihot.db.KaraokeCategory;
import com.yc.ihot.db.KaraokeCategoryDao;
import com.yc.ihot.db.KaraokeDao.Properties;
import com.yc.ihot.db.Language;
import com.yc.ihot.db.LanguageDao;
import com.yc.ihot_mobile.IHotApplication;
import com.yc.ihot_mobile.util.AppConstants;
import com.yc.ihot_mobile.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class KaraokeDatabase {

  private static final String TAG = "KaraokeDatabase";

  /**
   * Used only by toggleFavorite, so concurrent toggles each read, flip and write the flag in turn.
   */
  private final Object lock = new Object();

  private DaoSession session;

  /**
   * True only between a successful openDatabase and the next closeDatabase; the guarded methods
   * test it before touching the session.
   */
  private boolean ready = false;

  private IHotApplication app;

  private File databaseFile;

  public KaraokeDatabase(IHotApplication app) {
    this.app = app;
    this.databaseFile = app.getApplicationContext().getDatabasePath(AppConstants.DATABASE_NAME);
    if (!databaseFile.exists()) {
      File folder = databaseFile.getParentFile();
      if (!folder.exists()) {
        folder.mkdirs();
      }
      try {
        databaseFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // A file created just above has length 0, so hasDatabaseFile fails and openDatabase returns
    // early; isReady stays false until a populated file exists and openDatabase is called again.
    openDatabase(false);
  }

  /**
   * Collects the ids of available artists whose English name or spell starts with the text;
   * returns an empty list when none match.
   */
  private List<Long> findArtistIds(String artist) {
    List<Long> artistIds = new ArrayList<>();
    for (Artist a : searchArtists(artist)) {
      artistIds.add(a.getId());
    }
    return artistIds;
  }

  /**
   * ANDs Available = true with every condition given; the counters use it.
   */
  private QueryBuilder<Karaoke> availableKaraokeQuery(WhereCondition... condition) {
    return getSession().getKaraokeDao().queryBuilder()
        .where(Properties.Available.eq(true), condition);
  }

  /**
   * Returns at most 500 artists, so queryByMeta matches songs only for those first 500 artists.
   */
  private List<Artist> searchArtists(String text) {
    return getSession().getArtistDao().queryBuilder()
        .where(ArtistDao.Properties.Available.eq(true))
        .whereOr(ArtistDao.Properties.NameInEnglish.like(toLikePattern(text)),
            ArtistDao.Properties.Spell.like(toLikePattern(text)))
        .limit(500)
        .list();
  }

  private List<Long> findLanguageIds(String locale) {
    List<Long> langIds = new ArrayList<>();
    // A null locale yields an empty id list without querying the database.
    if (locale != null) {
      for (Language l : findLanguages(locale)) {
        langIds.add(l.getId());
      }
    }
    return langIds;
  }

  private List<Language> findLanguages(String locale) {
    return getSession().getLanguageDao().queryBuilder()
        .where(LanguageDao.Properties.Locale.eq(locale))
        .list();
  }

  // Upper-cased prefix pattern for LIKE queries
  private String toLikePattern(String text) {
    // The text must be non-null; for example, "abc" becomes "ABC%", a prefix match.
    return text.toUpperCase() + "%";
  }

  /**
   * A file of zero length counts as absent, which is what keeps a freshly created placeholder from
   * being opened.
   */
  private boolean hasDatabaseFile() {
    return databaseFile != null
        && databaseFile.exists()
        && databaseFile.length() != 0;
  }

  public Karaoke findByCode(int code) {
    if (!isReady()) return null;
    // The query sets no ordering, so if several available rows share the code, whichever comes
    // back first is returned.
    List<Karaoke> karaokeList = getSession().getKaraokeDao().queryBuilder()
        .where(Properties.Available.eq(true), Properties.Code.eq(code))
        .list();
    return karaokeList.isEmpty() ? null : karaokeList.get(0);
  }

  public LazyList<Karaoke> queryByCategory(String locale, long categoryId, String query) {
    if (!isReady()) return null;
    QueryBuilder<Karaoke> qb = session.getKaraokeDao().queryBuilder()
        .where(Properties.Available.eq(true), Properties.LanguageId.in(findLanguageIds(locale)));
    // The query must be non-null; when it is empty, every available karaoke in the locale and
    // category is listed.
    if (!query.isEmpty()) {
      qb = qb.whereOr(
          Properties.Code.like(query + "%"),
          Properties.NameInEnglish.like(toLikePattern(query)),
          Properties.Spell.like(toLikePattern(query))
      );
    }
    // An inner join to the link table on the karaoke id keeps only the songs that have a link row
    // for categoryId.
    qb.join(Properties.Id, KaraokeCategory.class, KaraokeCategoryDao.Properties.KaraokeId)
        .where(KaraokeCategoryDao.Properties.CategoryId.eq(categoryId));
    // listLazyUncached returns a cursor-backed list that loads each row when it is accessed and
    // keeps no loaded entities.
    return qb.orderAsc(Properties.Code).listLazyUncached();
  }

  public LazyList<Karaoke> queryByLanguageAndText(String locale, String text) {
    if (!isReady()) return null;
    // Unlike the other searches, there is no empty-text check: empty text produces "%" patterns,
    // which match any non-null value.
    return getSession().getKaraokeDao().queryBuilder()
        .where(Properties.Available.eq(true), Properties.LanguageId.in(findLanguageIds(locale)))
        .whereOr(
            Properties.Code.like(text + "%"),
            Properties.NameInEnglish.like(toLikePattern(text)),
            Properties.Spell.like(toLikePattern(text))
        )
        .orderAsc(Properties.Code)
        .listLazyUncached();
  }

  public LazyList<Karaoke> queryByMeta(String locale, String meta, String query) {
    if (!isReady()) return null;
    QueryBuilder<Karaoke> qb = getSession().getKaraokeDao().queryBuilder()
        .where(Properties.Available.eq(true), Properties.LanguageId.in(findLanguageIds(locale)),
            Properties.Meta.eq(meta));
    if (!query.isEmpty()) {
      // The meta search also matches the native Name and the artist ids that searchArtists finds
      // for the same query.
      qb = qb.whereOr(
          Properties.Code.like(query + "%"),
          Properties.Name.like(toLikePattern(query)),
          Properties.NameInEnglish.like(toLikePattern(query)),
          Properties.ArtistId.in(findArtistIds(query)),
          Properties.Spell.like(toLikePattern(query))
      );
    }
    return qb.orderAsc(Properties.Code).listLazyUncached();
  }

  /**
   * Flips the flag on the given entity and writes it back. app.notifyUpdated runs even when
   * karaoke is null, but the method returns before doing anything when the database is not ready.
   */
  public void toggleFavorite(Karaoke karaoke) {
    if (!isReady()) return;
    synchronized (lock) {
      if (karaoke != null) {
        karaoke.setFavorite(!karaoke.getFavorite());
        getSession().getKaraokeDao().update(karaoke);
      }
      app.notifyUpdated();
    }
  }

  public void openDatabase(boolean notify) {
    // Any existing session is dropped first, so a call with a missing or empty file leaves the
    // database closed.
    closeDatabase();
    if (!hasDatabaseFile()) return;
    // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes.
    DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
        app.getApplicationContext(), AppConstants.DATABASE_NAME, null);
    SQLiteDatabase db = helper.getWritableDatabase();
    session = new DaoMaster(db).newSession();
    this.ready = true;
    if (notify) {
      Logger.log(TAG, "Notify ---> ");
      app.notifyChanged();
    }
    Logger.log(TAG, "reset the database -> " + databaseFile.getAbsolutePath());
  }

  public boolean isReady() {
    return ready;
  }

  public void closeDatabase() {
    // Guarded queries answer null or 0 until a session is open again.
    ready = false;
    if (session != null) {
      // clear() empties the session's entity caches before the reference is dropped.
      session.clear();
      session = null;
    }
  }

  /**
   * Returns null while the database is closed; the unguarded callers below depend on a session
   * being open.
   */
  public DaoSession getSession() {
    return session;
  }

  /**
   * Not guarded by isReady, so it requires an open session.
   */
  public List<Category> getCategories() {
    return session.getCategoryDao().loadAll();
  }

  // One entry per distinct locale, ordered by row id
  public String[] getLocales() {
    // The raw clause is appended to greenDAO's SELECT over the language table, which is aliased T;
    // that is why the column names carry the "T." prefix.
    List<Language> languages = session.getLanguageDao()
        .queryRawCreate(" GROUP BY T." + LanguageDao.Properties.Locale.columnName + " ORDER BY T._id")
        .list();
    String[] locales = new String[languages.size()];
    for (int i = 0; i < locales.length; i++) {
      locales[i] = languages.get(i).getLocale();
    }
    return locales;
  }

  /**
   * Ignores the locale and applies no ordering.
   */
  public LazyList<Karaoke> getFavorites() {
    if (!isReady()) return null;
    return getSession().getKaraokeDao().queryBuilder()
        .where(Properties.Available.eq(true), Properties.Favorite.eq(true))
        .listLazyUncached();
  }

  public File getDatabaseFile() {
    return databaseFile;
  }

  /**
   * Counts every karaoke row, unavailable ones included, and requires an open session.
   */
  public long countAll() {
    return session.getKaraokeDao().count();
  }

  public long countMidi() {
    if (!isReady()) return 0;
    // The meta strings here must match the ones MidiFragment and VideoFragment pass to
    // queryByMeta.
    return availableKaraokeQuery(Properties.Meta.eq("audio/x-midi")).count();
  }

  public long countVideo() {
    if (!isReady()) return 0;
    return availableKaraokeQuery(Properties.Meta.eq("video/x-video")).count();
  }

  public long countFavorites() {
    if (!isReady()) return 0;
    return availableKaraokeQuery(Properties.Favorite.eq(true)).count();
  }

  /**
   * Uses the first category whose VnName is exactly "Remix" and counts its link rows without
   * checking the karaoke Available flag. It returns 0 when there is no such category.
   */
  public long countRemix() {
    if (!isReady()) return 0;
    List<Category> remixCategories = session.getCategoryDao()
        .queryBuilder()
        .where(CategoryDao.Properties.VnName.eq("Remix"))
        .list();
    if (remixCategories.isEmpty()) return 0L;
    return session.getKaraokeCategoryDao().queryBuilder()
        .where(KaraokeCategoryDao.Properties.CategoryId.eq(remixCategories.get(0).getId()))
        .count();
  }
}
