/*
 * Rebuilds greenDAO tables while keeping their rows. Each migration runs three passes in order.
 * First it copies into {table}_TEMP only the columns that exist both in the entity's properties
 * and in the live table, using getColumns to find that overlap. Then it drops and recreates the
 * real table, and finally copies back the columns that exist both in the new schema and in the
 * temp table, dropping the temp table after. Column types come from getTypeByClass, and
 * migrateToTargetDao reads an entity's properties by reflection instead of from a DaoConfig.
 */
package com.fenvavel.client.business.dao.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fenvavel.client.business.dao.generator.DaoMaster;
import com.fenvavel.client.util.Logger;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Migrates greenDAO tables: the columns that still exist are copied into a {TABLE}_TEMP table,
 * the table is recreated through its dao class and the data is copied back.
 */
public class MigrationHelper {

	/**
	 * Prefix of the message thrown by getTypeByClass, which appends the unmapped class.
	 */
	private static final String CONVERSION_CLASS_NOT_FOUND_EXCEPTION = "MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS";
	private static MigrationHelper instance;

	/**
	 * Lazily creates the shared instance on first call; the class keeps no other state.
	 */
	public static MigrationHelper getInstance() {
		if (instance == null) {
			instance = new MigrationHelper();
		}
		return instance;
	}

	/**
	 * Each step loops over every dao class, so all temp tables exist before any real table is
	 * dropped, and all tables are recreated before any data is copied back.
	 */
	public void migrate(SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
		generateTempTables(database, daoClasses);
		dropOrCreateTable(database, daoClasses);
		restoreData(database, daoClasses);
	}

	/**
	 * DaoMaster drops and recreates every generated table, but only the passed dao classes get
	 * their rows copied back, so tables of other dao classes come back empty.
	 */
	public void migrateAll(SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
		generateTempTables(database, daoClasses);
		DaoMaster.dropAllTables(database, true);
		DaoMaster.createAllTables(database, false);
		restoreData(database, daoClasses);
	}

	/**
	 * Migrates one table whose name is given directly: the entity class supplies the public static
	 * Property fields of the old layout, and daoClass supplies the new schema through its static
	 * createTable.
	 */
	public void migrateToTargetDao(SQLiteDatabase database, String tableName, Class<?> entity, Class<? extends AbstractDao<?, ?>> daoClass) {
		try {
			generateTempTables(database, tableName, entity);
			dropTable(database, tableName);
			// createTable is static, so the receiver passed to invoke is ignored.
			daoClass.getMethod("createTable", SQLiteDatabase.class, boolean.class).invoke(daoClass, database, false);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Runs even when one of the caught reflection exceptions was thrown above.
		restoreDataToTarget(database, tableName, daoClass);
	}

	/**
	 * IF EXISTS makes dropping an absent table a no-op.
	 */
	public void dropTable(SQLiteDatabase database, String table) {
		database.execSQL("DROP TABLE IF EXISTS " + table);
	}

	/**
	 * 生成临时表
	 *
	 * @param database
	 * @param table
	 * @param daoClasses
	 */
	private void generateTempTables(SQLiteDatabase database, String table, Class<?> daoClasses) throws IllegalAccessException, ClassNotFoundException {

		// For example, table "USER" gets the temp table "USER_TEMP".
		String tempTable = table.concat("_TEMP");


		// Properties come back indexed by ordinal, so columns are written in ordinal order.
		Property[] properties = reflectProperties(daoClasses);

		ArrayList<String> properties_string = new ArrayList<String>();
		StringBuilder createTableStringBuilder = new StringBuilder();

		createTableStringBuilder.append("CREATE TABLE ").append(tempTable).append(" (");

		String comma = "";
		for (int i = 0; i < properties.length; i++) {

			String columnName = properties[i].columnName;

			// Keeps only columns the old table still has: entity columns id,name,age over a table
			// holding id,name give a temp table of id,name. getColumns queries the database again
			// on every iteration.
			if (getColumns(database, table).contains(columnName)) {
				properties_string.add(columnName);
				String type = null;

				try {
					type = getTypeByClass(properties[i].type);
				} catch (Exception exception) {
					Logger.error("", exception);
				}

				// The type comes from getTypeByClass, for example String becomes TEXT and Long
				// becomes INTEGER.
				createTableStringBuilder.append(comma).append(columnName).append(" ").append(type);

				// Keeps the primary key on the temp copy of the key column.
				if (properties[i].primaryKey) {
					createTableStringBuilder.append(" PRIMARY KEY");
				}

				// The separator starts empty so the first column gets no leading comma.
				comma = ",";
			}
		}

		String createTableString = createTableStringBuilder.append(");").toString();
		database.execSQL(createTableString);

		StringBuilder insertTableStringBuilder = new StringBuilder();

		// Builds, for example, "INSERT INTO USER_TEMP (id,name) SELECT id,name FROM USER;", using
		// the same column list on both sides.
		insertTableStringBuilder.append("INSERT INTO ").append(tempTable).append(" (");
		insertTableStringBuilder.append(TextUtils.join(",", properties_string));
		insertTableStringBuilder.append(") SELECT ");
		insertTableStringBuilder.append(TextUtils.join(",", properties_string));
		insertTableStringBuilder.append(" FROM ").append(table).append(";");

		String insertTableString = insertTableStringBuilder.toString();
		database.execSQL(insertTableString);


	}

	/**
	 * 要重新的表临时表和原来表进行复制
	 *
	 * @param database
	 * @param table
	 * @param daoClasses
	 */
	private void restoreDataToTarget(SQLiteDatabase database, String table, Class<? extends AbstractDao<?, ?>> daoClasses) {
		// Rows go into the table named by the dao's DaoConfig, while the temp table name is
		// derived from the table argument.
		DaoConfig daoConfig = new DaoConfig(database, daoClasses);
		String tableDao = daoConfig.tablename;
		String tempTable = table.concat("_TEMP");
		ArrayList<String> properties = new ArrayList();

		for (int j = 0; j < daoConfig.properties.length; j++) {
			String columnName = daoConfig.properties[j].columnName;

			// Copies only columns present in both the new schema and the temp table; columns new
			// to the schema are left to SQLite's default or NULL.
			if (getColumns(database, tempTable).contains(columnName)) {
				properties.add(columnName);
			}
		}


		StringBuilder insertTableStringBuilder = new StringBuilder();

		insertTableStringBuilder.append("INSERT INTO ").append(tableDao).append(" (");
		insertTableStringBuilder.append(TextUtils.join(",", properties));
		insertTableStringBuilder.append(") SELECT ");
		insertTableStringBuilder.append(TextUtils.join(",", properties));
		insertTableStringBuilder.append(" FROM ").append(tempTable).append(";");

		StringBuilder dropTableStringBuilder = new StringBuilder();

		dropTableStringBuilder.append("DROP TABLE ").append(tempTable);

		// The insert must run before the drop, or the saved rows are lost.
		database.execSQL(insertTableStringBuilder.toString());
		database.execSQL(dropTableStringBuilder.toString());
	}

	/**
	 * Calls each dao's static dropTable(db, true) and then createTable(db, false). A reflection
	 * failure for one class is printed and the loop moves on to the next class.
	 */
	private void dropOrCreateTable(SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
		for (int i = 0; i < daoClasses.length; i++) {
			try {
				daoClasses[i].getMethod("dropTable", SQLiteDatabase.class, boolean.class).invoke(daoClasses[i], database, true);
				daoClasses[i].getMethod("createTable", SQLiteDatabase.class, boolean.class).invoke(daoClasses[i], database, false);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 生成临时表
	 *
	 * @param database
	 * @param daoClasses
	 */
	private void generateTempTables(SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
		for (int i = 0; i < daoClasses.length; i++) {
			// DaoConfig supplies the table name and the current entity properties of this dao.
			DaoConfig daoConfig = new DaoConfig(database,
					daoClasses[i]);

			String divider = "";
			String tableName = daoConfig.tablename;
			String tempTableName = daoConfig.tablename.concat("_TEMP");
			ArrayList<String> properties = new ArrayList();

			StringBuilder createTableStringBuilder = new StringBuilder();

			createTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");

			for (int j = 0; j < daoConfig.properties.length; j++) {
				String columnName = daoConfig.properties[j].columnName;

				// Same overlap rule as the reflected variant: only columns the live table still
				// has are saved.
				if (getColumns(database, tableName).contains(columnName)) {
					properties.add(columnName);

					String type = null;

					try {
						type = getTypeByClass(daoConfig.properties[j].type);
					} catch (Exception exception) {
						Logger.error("", exception);
					}

					createTableStringBuilder.append(divider).append(columnName).append(" ").append(type);

					if (daoConfig.properties[j].primaryKey) {
						createTableStringBuilder.append(" PRIMARY KEY");
					}

					divider = ",";
				}
			}
			// With no shared columns, for example when the table does not exist and getColumns
			// returned an empty list, no temp table is made and restoreData later skips this dao.
			if (properties.isEmpty()) {
				continue;
			}
			String createTableString = createTableStringBuilder.append(");").toString();
			database.execSQL(createTableString);

			StringBuilder insertTableStringBuilder = new StringBuilder();

			insertTableStringBuilder.append("INSERT INTO ").append(tempTableName).append(" (");
			insertTableStringBuilder.append(TextUtils.join(",", properties));
			insertTableStringBuilder.append(") SELECT ");
			insertTableStringBuilder.append(TextUtils.join(",", properties));
			insertTableStringBuilder.append(" FROM ").append(tableName).append(";");

			String insertTableString = insertTableStringBuilder.toString();
			database.execSQL(insertTableString);


		}
	}

	/**
	 * 要重新的表临时表和原来表进行复制
	 *
	 * @param database
	 * @param daoClasses
	 */
	private void restoreData(SQLiteDatabase database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
		for (int i = 0; i < daoClasses.length; i++) {
			DaoConfig daoConfig = new DaoConfig(database, daoClasses[i]);
			String tableName = daoConfig.tablename;
			String tempTableName = daoConfig.tablename.concat("_TEMP");
			ArrayList<String> properties = new ArrayList();

			for (int j = 0; j < daoConfig.properties.length; j++) {
				String columnName = daoConfig.properties[j].columnName;

				// A temp table that was never created yields an empty column list, which leads to
				// the skip below.
				if (getColumns(database, tempTableName).contains(columnName)) {
					properties.add(columnName);
				}
			}


			if (properties.isEmpty()) {
				continue;
			}

			StringBuilder insertTableStringBuilder = new StringBuilder();

			insertTableStringBuilder.append("INSERT INTO ").append(tableName).append(" (");
			insertTableStringBuilder.append(TextUtils.join(",", properties));
			insertTableStringBuilder.append(") SELECT ");
			insertTableStringBuilder.append(TextUtils.join(",", properties));
			insertTableStringBuilder.append(" FROM ").append(tempTableName).append(";");

			StringBuilder dropTableStringBuilder = new StringBuilder();

			dropTableStringBuilder.append("DROP TABLE ").append(tempTableName);

			database.execSQL(insertTableStringBuilder.toString());
			database.execSQL(dropTableStringBuilder.toString());
		}
	}

	/**
	 * Get The List of Columns by Table
	 *
	 * @param db        database to check in
	 * @param tableName name of the table which is being checked
	 * @return a list of columnNames (empty if the table can't be read)
	 */
	public List<String> getColumns(SQLiteDatabase db, String tableName) {
		// Reads column names from a one-row SELECT. Any exception, such as a missing table, is
		// logged and produces an empty list, and the cursor is always closed.
		List<String> ar = new ArrayList<String>();
		Cursor c = null;
		try {
			// The table name is concatenated straight into the SQL text.
			c = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
			if (c != null) {
				ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
			}
		} catch (Exception e) {
			Log.v(tableName, e.getMessage(), e);
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return ar;
	}

	/**
	 * Reflects the public static Property fields declared by the given class.
	 *
	 * @param daoClass class whose Property fields are being reflected
	 * @return array of properties, indexed by their ordinal
	 * @throws ClassNotFoundException    If the class isn't found by the current ClassLoader
	 * @throws IllegalArgumentException  If the field or field base is wrong
	 * @throws IllegalAccessException    If the field is inaccessible.
	 */
	private static Property[] reflectProperties(Class<?> daoClass) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException {

		// getDeclaredFields only sees fields declared on this class, not inherited ones.
		Field[] fields = daoClass.getDeclaredFields();
		ArrayList<Property> properties = new ArrayList<Property>();

		for (Field field : fields) {
			// Both the PUBLIC and STATIC bits must be set; field.get(null) then reads the static
			// value.
			if ((field.getModifiers() & (Modifier.PUBLIC | Modifier.STATIC)) == (Modifier.PUBLIC | Modifier.STATIC)) {
				Object fieldValue = field.get(null);
				if (fieldValue instanceof Property) {
					properties.add((Property) fieldValue);
				}
			}
		}

		// Ordinals are used as array indexes, so they must be exactly 0..n-1. Ordinals 0,1,2 fill
		// a 3-slot array, a repeated ordinal throws DaoException, and an ordinal of n or above
		// throws ArrayIndexOutOfBoundsException.
		Property[] propertiesArray = new Property[properties.size()];
		for (Property prop : properties) {
			if (propertiesArray[prop.ordinal] != null)
				throw new DaoException("Duplicate property ordinals");
			propertiesArray[prop.ordinal] = prop;
		}

		return propertiesArray;
	}

	/**
	 * Returns the exact field type inside SQL
	 *
	 * @param clazz class of the field
	 * @return the equivalent SQL type
	 * @throws Exception
	 */
	public String getTypeByClass(Class<?> clazz) throws Exception {

		String result = null;

		// Only String, Long, Integer, primitive long and Boolean are mapped; primitive int or
		// boolean fall through to the exception.
		if (clazz.equals(String.class))
			result = "TEXT";
		else if (clazz.equals(Long.class) || clazz.equals(Integer.class) || clazz.equals(long.class))
			result = "INTEGER";
		else if(clazz.equals(Boolean.class))
			result = "BOOLEAN";
		else {
			// The error is logged here and also thrown, so callers that catch it log it a second
			// time.
			Exception exception = new Exception(CONVERSION_CLASS_NOT_FOUND_EXCEPTION.concat(" - Class: ").concat(clazz.toString()));
			Logger.error("", exception);
			throw exception;
		}
		return result;
	}
}
