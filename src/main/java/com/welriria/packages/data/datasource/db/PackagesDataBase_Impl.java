/*
 * Room database for two tables: SearchFilterOption and SearchFilterMetadata, whose rows point at
 * an option through filterId. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops
 * and validates both tables and turns on foreign keys each time the database opens.
 * createInvalidationTracker watches both tables, and clearAllTables empties them inside one
 * transaction. The two DAO getters build their implementation once, sharing this database
 * instance, under double-checked locking.
 */
package com.welriria.packages.data.datasource.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welriria.packages.data.datasource.db.daos.SearchFilterOptionDao;
import com.welriria.packages.data.datasource.db.daos.SearchFilterOptionDao_Impl;
import com.welriria.packages.data.datasource.db.daos.SearchFilterOptionMetadataDao;
import com.welriria.packages.data.datasource.db.daos.SearchFilterOptionMetadataDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PackagesDataBase_Impl extends PackagesDataBase {
  // Cached after the first searchFilterDao call; volatile so the unlocked null check in the getter
  // sees a fully built DAO published by another thread.
  private volatile SearchFilterOptionDao _searchFilterOptionDao;

  private volatile SearchFilterOptionMetadataDao _searchFilterOptionMetadataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the first hash argument is the same string written into room_master_table
    // below, which RoomOpenHelper compares on later opens to detect a schema that no longer
    // matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id may be left null on insert so SQLite assigns it; isSelected, caption and count are
        // nullable, while filterType and value are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchFilterOption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `filterType` TEXT NOT NULL, `isSelected` INTEGER, `value` TEXT NOT NULL, `caption` TEXT, `count` INTEGER)");
        // ON DELETE CASCADE removes an option's metadata rows when the option is deleted, but
        // SQLite enforces this only while foreign_keys is on, which onOpen sets.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchFilterMetadata` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `filterId` INTEGER NOT NULL, `value` TEXT NOT NULL, FOREIGN KEY(`filterId`) REFERENCES `SearchFilterOption`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index name must match the one expected in onValidateSchema, or validation fails on
        // open.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_SearchFilterMetadata_filterId` ON `SearchFilterMetadata` (`filterId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '179e1217ac9c75076cd3ee62f8b0038a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SearchFilterOption`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchFilterMetadata`");
        // After a destructive drop, each registered callback is told so that it can react to the
        // lost data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // foreign_keys is a per-connection setting in SQLite, so it is set on every open; without
        // it the cascade declared above would not run.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The invalidation tracker needs the open database to set up its change tracking for the
        // two watched tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSearchFilterOption = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, type, not-null flag, primary-key position and default value;
        // id is not marked not-null because its DDL has no NOT NULL, and position 1 makes it the
        // sole key column.
        _columnsSearchFilterOption.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchFilterOption.put("filterType", new TableInfo.Column("filterType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchFilterOption.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchFilterOption.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchFilterOption.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchFilterOption.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the option table must have no foreign keys or indices at all; any extra
        // one on disk makes equals fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchFilterOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchFilterOption = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchFilterOption = new TableInfo("SearchFilterOption", _columnsSearchFilterOption, _foreignKeysSearchFilterOption, _indicesSearchFilterOption);
        final TableInfo _existingSearchFilterOption = TableInfo.read(_db, "SearchFilterOption");
        if (! _infoSearchFilterOption.equals(_existingSearchFilterOption)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchFilterOption(com.welriria.packages.data.datasource.db.entities.DBSearchFilterOption).\n"
                  + " Expected:\n" + _infoSearchFilterOption + "\n"
                  + " Found:\n" + _existingSearchFilterOption);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchFilterMetadata = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchFilterMetadata.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchFilterMetadata.put("filterId", new TableInfo.Column("filterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchFilterMetadata.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchFilterMetadata = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the parent table, on-delete action, on-update action, child columns and
        // parent columns, mirroring the FOREIGN KEY clause in createAllTables.
        _foreignKeysSearchFilterMetadata.add(new TableInfo.ForeignKey("SearchFilterOption", "CASCADE", "NO ACTION",Arrays.asList("filterId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSearchFilterMetadata = new HashSet<TableInfo.Index>(1);
        _indicesSearchFilterMetadata.add(new TableInfo.Index("index_SearchFilterMetadata_filterId", false, Arrays.asList("filterId")));
        final TableInfo _infoSearchFilterMetadata = new TableInfo("SearchFilterMetadata", _columnsSearchFilterMetadata, _foreignKeysSearchFilterMetadata, _indicesSearchFilterMetadata);
        final TableInfo _existingSearchFilterMetadata = TableInfo.read(_db, "SearchFilterMetadata");
        if (! _infoSearchFilterMetadata.equals(_existingSearchFilterMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchFilterMetadata(com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata).\n"
                  + " Expected:\n" + _infoSearchFilterMetadata + "\n"
                  + " Found:\n" + _existingSearchFilterMetadata);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "179e1217ac9c75076cd3ee62f8b0038a", "7520c06825324b1c25bdb55e44f6c9c3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open helper comes from the factory in the configuration, so the storage backend is
    // chosen by whoever built that configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so the tracker only reports changes to the two named
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SearchFilterOption","SearchFilterMetadata");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless the configuration allows it, because the
    // deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API levels before Lollipop foreign keys are switched off outside the transaction, since
    // SQLite ignores foreign_keys changes inside one; newer levels instead defer checks to commit.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting options first already cascades away their metadata while checks are active; the
      // second delete clears any rows left over, such as when foreign keys were switched off.
      _db.execSQL("DELETE FROM `SearchFilterOption`");
      _db.execSQL("DELETE FROM `SearchFilterMetadata`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even if a delete throws, so foreign keys are always restored on
      // older API levels and the transaction is always closed.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint writes the log back into the main file before VACUUM compacts it;
      // VACUUM cannot run inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation declares, so Room can
    // check they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SearchFilterOptionDao.class, SearchFilterOptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchFilterOptionMetadataDao.class, SearchFilterOptionMetadataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SearchFilterOptionDao searchFilterDao() {
    // Fast path without locking once the DAO exists; the second null check inside synchronized
    // stops two threads from each creating one.
    if (_searchFilterOptionDao != null) {
      return _searchFilterOptionDao;
    } else {
      synchronized(this) {
        if(_searchFilterOptionDao == null) {
          _searchFilterOptionDao = new SearchFilterOptionDao_Impl(this);
        }
        return _searchFilterOptionDao;
      }
    }
  }

  @Override
  public SearchFilterOptionMetadataDao searchFilterMetadataDao() {
    if (_searchFilterOptionMetadataDao != null) {
      return _searchFilterOptionMetadataDao;
    } else {
      synchronized(this) {
        if(_searchFilterOptionMetadataDao == null) {
          _searchFilterOptionMetadataDao = new SearchFilterOptionMetadataDao_Impl(this);
        }
        return _searchFilterOptionMetadataDao;
      }
    }
  }
}
