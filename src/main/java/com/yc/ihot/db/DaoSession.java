/*
 * Gives one unit of work its own set of the five DAOs. The constructor clones each DAO's config
 * from the master's map, attaches an identity scope of the requested type, builds the DAO on that
 * config and registers it by entity class; clear empties all five scopes together. The fields are
 * set only here and never reassigned.
 */
package com.yc.ihot.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is cloned from the master's map, so every session has its own identity scope.
     */
    private final DaoConfig karaokeDaoConfig;
    private final DaoConfig artistDaoConfig;
    private final DaoConfig languageDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig karaokeCategoryDaoConfig;

    private final KaraokeDao karaokeDao;
    private final ArtistDao artistDao;
    private final LanguageDao languageDao;
    private final CategoryDao categoryDao;
    private final KaraokeCategoryDao karaokeCategoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A class missing from daoConfigMap makes get return null and clone throw, so the master
        // must have registered all five DAOs.
        karaokeDaoConfig = daoConfigMap.get(KaraokeDao.class).clone();
        // The scope type comes from the caller; DaoMaster.newSession() passes
        // IdentityScopeType.Session.
        karaokeDaoConfig.initIdentityScope(type);

        artistDaoConfig = daoConfigMap.get(ArtistDao.class).clone();
        artistDaoConfig.initIdentityScope(type);

        languageDaoConfig = daoConfigMap.get(LanguageDao.class).clone();
        languageDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        karaokeCategoryDaoConfig = daoConfigMap.get(KaraokeCategoryDao.class).clone();
        karaokeCategoryDaoConfig.initIdentityScope(type);

        // Each DAO receives this session; a Karaoke attached to it resolves its artist and
        // language through getArtistDao and getLanguageDao.
        karaokeDao = new KaraokeDao(karaokeDaoConfig, this);
        artistDao = new ArtistDao(artistDaoConfig, this);
        languageDao = new LanguageDao(languageDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        karaokeCategoryDao = new KaraokeCategoryDao(karaokeCategoryDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the right DAO
        // for an object.
        registerDao(Karaoke.class, karaokeDao);
        registerDao(Artist.class, artistDao);
        registerDao(Language.class, languageDao);
        registerDao(Category.class, categoryDao);
        registerDao(KaraokeCategory.class, karaokeCategoryDao);
    }
    
    /** Empties the identity scope of every DAO in this session. */
    public void clear() {
        // Clearing drops cached entities, so the next load reads from the database and returns new
        // objects.
        karaokeDaoConfig.clearIdentityScope();
        artistDaoConfig.clearIdentityScope();
        languageDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        karaokeCategoryDaoConfig.clearIdentityScope();
    }

    public KaraokeDao getKaraokeDao() {
        return karaokeDao;
    }

    public ArtistDao getArtistDao() {
        return artistDao;
    }

    public LanguageDao getLanguageDao() {
        return languageDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public KaraokeCategoryDao getKaraokeCategoryDao() {
        return karaokeCategoryDao;
    }

}
