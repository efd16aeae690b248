/*
 * Reads and writes alarm rows in the SQLite table "Alarams" through one shared instance. Every
 * method takes an open SQLiteDatabase, runs one operation and closes that database in its finally
 * block, so callers need a new handle for each call. Write methods log any caught exception and
 * return false. They return true once the statement has run. Read methods fill AlaramDTO objects
 * by column position: idAlaram, aTime, alarmWeeks, activeStatus, visible.
 */
package com.VelveVan.b005.jump;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AlaramDAO {
	private static AlaramDAO AlaramDAO;

	

	private AlaramDAO() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AlaramDAO getInstance() {

		if (AlaramDAO == null) {
			AlaramDAO = new AlaramDAO();

		}
		return AlaramDAO;
	}
	
	/**
	 * True only means no SQLException was thrown. The affected-row count is not checked, so an id
	 * that matches no row still returns true.
	 */
	public boolean update(AlaramDTO dtoObj, SQLiteDatabase dbObject) {
		boolean status = false;

		try {
			// The id is quoted into the SQL text. SQLite's type affinity still lets it match an
			// integer id column.
			String whereCls = "idAlaram" + " = '" + dtoObj.getIdAlaram() + "'";
			ContentValues cValues = new ContentValues();
			cValues.put("aTime", dtoObj.getaTime());
			cValues.put("alarmWeeks", dtoObj.getAlarmWeeks());
			cValues.put("activeStatus", dtoObj.getActiveStatus());
			cValues.put("visible", dtoObj.getIsVisible());
			
			dbObject.update("Alarams", cValues, whereCls, null);

			status = true;
		} catch (SQLException e) {
			Log.e("AlaramDAO  -- update", e.getMessage());
		} finally {
			// Closes the database the caller passed in, on success and on failure, so that handle
			// must not be used again.
			dbObject.close();
		}

		return status;
	}
	/**
	 * Writes the same four columns to the same matched row as update.
	 */
	public boolean updateAlarm(AlaramDTO dtoObj, SQLiteDatabase dbObject) {
		boolean status = false;

		try {
			String whereCls = "idAlaram" + " = '" + dtoObj.getIdAlaram() + "'";
			ContentValues cValues = new ContentValues();
			
			cValues.put("aTime", dtoObj.getaTime());
			cValues.put("alarmWeeks",dtoObj.getAlarmWeeks());
			cValues.put("activeStatus", dtoObj.getActiveStatus());
			cValues.put("visible", dtoObj.getIsVisible());
			
			
			dbObject.update("Alarams", cValues, whereCls, null);

			status = true;
		} catch (SQLException e) {
			Log.e("AlaramDAO  -- update", e.getMessage());
		} finally {
			dbObject.close();
		}

		return status;
	}
	
	/**
	 * Changes only activeStatus and leaves time, weeks and visibility as stored. The adapter's
	 * switch uses it.
	 */
	public boolean updateAlarmStatus(AlaramDTO dtoObj, SQLiteDatabase dbObject) {

		boolean flag = false;
		try {

			String whereClause = "idAlaram" + " = '" + dtoObj.getIdAlaram()
					+ "'";
			ContentValues cValues = new ContentValues();
			cValues.put("activeStatus", dtoObj.getActiveStatus());

			dbObject.update("Alarams", cValues, whereClause, null);

			flag = true;
		} catch (SQLException e) {
			Log.e("AlaramDAO", e.getMessage());
		} finally {
			dbObject.close();
		}

		return flag;

	}
	/**
	 * Removes the single row whose idAlaram matches. Unlike the update methods, this catches every
	 * Exception, not only SQLException.
	 */
	public boolean delete(AlaramDTO dto, SQLiteDatabase dbObject) {
		boolean status = false;
		String deletQry = null;

		try {

			deletQry = "DELETE FROM Alarams WHERE idAlaram = '" + dto.getIdAlaram() + "'";

			SQLiteStatement deleteStmt = dbObject.compileStatement(deletQry);
			deleteStmt.execute();
			status = true;
		} catch (Exception e) {
			Log.e("AlaramDAO  -- delete", e.getMessage());
		} finally {
			dbObject.close();
		}
		return status;
	}
	
	
	
	
	/**
	 * Two statements run in order. The second runs only if the first succeeds.
	 */
	public boolean deleteAllAlarms( SQLiteDatabase dbObject) {
		boolean status = false;
		String deletQry = null;

		try {

			deletQry = "DELETE FROM Alarams";
			SQLiteStatement deleteStmt = dbObject.compileStatement(deletQry);
			deleteStmt.execute();
			
			// Removes the table's AUTOINCREMENT counter from sqlite_sequence, so ids start again
			// from 1 after the table is emptied.
			deletQry = "DELETE FROM sqlite_sequence where name='Alarams'";
			deleteStmt = dbObject.compileStatement(deletQry);
			deleteStmt.execute();
			status = true;
		} catch (Exception e) {
			Log.e("AlaramDAO  -- delete", e.getMessage());
		} finally {
			dbObject.close();
		}
		return status;
	}
	

	/**
	 * The dto's idAlaram is ignored. The database assigns the id, and the new id is not copied
	 * back to the dto.
	 */
	public boolean insert(AlaramDTO dto, SQLiteDatabase dbObject) {
		int iCount = 1;
		boolean insertStatus = false;
		String QUERY = "INSERT INTO Alarams(aTime ,alarmWeeks, activeStatus, visible)"
				+"VALUES (?,?,?, ?)";		
		try {
			dbObject.beginTransaction();
			SQLiteStatement stmt = dbObject.compileStatement(QUERY);
			// Bind positions are 1-based and follow the column list: 1 aTime, 2 alarmWeeks, 3
			// activeStatus, 4 visible. A null field makes bindString throw, and the insert rolls
			// back.
			stmt.bindString(iCount++, dto.getaTime());
			stmt.bindString(iCount++, dto.getAlarmWeeks());
			stmt.bindString(iCount++, dto.getActiveStatus());
			stmt.bindString(iCount++, dto.getIsVisible());
			
			
			
			stmt.executeInsert();

			// Without this mark, endTransaction in finally rolls the insert back, for example
			// after a failed bind.
			dbObject.setTransactionSuccessful();
			insertStatus = true;

		} catch (Exception e) {
			Log.e("AlaramDAO  -- insert", e.getMessage());
		} finally {
			dbObject.endTransaction();
			dbObject.close();
		}

		return insertStatus;

	}
	
	/**
	 * Returns an empty list when the table has no rows or the query fails.
	 */
	public List<AlaramDTO> getRecords(SQLiteDatabase dbObject) {
		List<AlaramDTO> instList = new ArrayList<AlaramDTO>();
		Cursor cursor = null;
		AlaramDTO instructionsDTO = null;
		int index;

		try {
			String selectStatement = "SELECT * FROM Alarams";
			cursor = dbObject.rawQuery(selectStatement, null);
			if (cursor.moveToFirst()) {
				do {
					// The index is reset to 0 for each row, so columns 0 to 4 map to id, time,
					// weeks, status and visible in table order.
					index = 0;
					instructionsDTO = new AlaramDTO();
					instructionsDTO.setIdAlaram(cursor
							.getInt(index++));
					
					instructionsDTO.setaTime(cursor
							.getString(index++));
					instructionsDTO.setAlarmWeeks(cursor
							.getString(index++));
					instructionsDTO.setActiveStatus(cursor
							.getString(index++));
					
					instructionsDTO.setIsVisible(cursor
							.getString(index++));
					
					
					instList.add(instructionsDTO);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e("AlaramDAO", e.getMessage());
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			dbObject.close();

		}
		return instList;
	}
	
	public List<AlaramDTO> getRecordsByValue(
			String columnName, String columnValue, SQLiteDatabase dbObject) {
		List<AlaramDTO> instList = new ArrayList<AlaramDTO>();
		Cursor cursor = null;
		AlaramDTO instructionsDTO = null;
		int index;

		try {
			// columnName is placed into the SQL text, so it must be a real column of Alarams. Only
			// columnValue is bound as a parameter.
			String selectStatement = "SELECT * FROM Alarams WHERE "
					+ columnName + " = ?";
			cursor = dbObject.rawQuery(selectStatement, new String[] { columnValue });
			if (cursor.moveToFirst()) {
				do {
					index = 0;
					instructionsDTO = new AlaramDTO();
					instructionsDTO.setIdAlaram(cursor
							.getInt(index++));
					
					instructionsDTO.setaTime(cursor
							.getString(index++));
					instructionsDTO.setAlarmWeeks(cursor
							.getString(index++));
					instructionsDTO.setActiveStatus(cursor
							.getString(index++));
					
					instructionsDTO.setIsVisible(cursor
							.getString(index++));
					
					
					instList.add(instructionsDTO);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e("AlaramDAO", e.getMessage());
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			dbObject.close();

		}
		return instList;
	}
	
	/**
	 * Never returns null. If no row matches, the caller gets a DTO with id 0, null strings and
	 * visible "false".
	 */
	public AlaramDTO getRecordByID(String columnValue, SQLiteDatabase dbObject) {
		
		Cursor cursor = null;
		AlaramDTO instructionsDTO = new AlaramDTO();
		int index;

		try {
			String selectStatement = "SELECT * FROM Alarams WHERE idAlaram"
					 + " =  ?";
			cursor = dbObject.rawQuery(selectStatement, new String[] { columnValue });
			if (cursor.moveToFirst()) {
				// Each matching row overwrites the same object, so the last match wins.
				do {
					index = 0;
					instructionsDTO.setIdAlaram(cursor
							.getInt(index++));
					
					instructionsDTO.setaTime(cursor
							.getString(index++));
					instructionsDTO.setAlarmWeeks(cursor
							.getString(index++));
					instructionsDTO.setActiveStatus(cursor
							.getString(index++));
					
					instructionsDTO.setIsVisible(cursor
							.getString(index++));
					
					
				

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e("AlaramDAO", e.getMessage());
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			dbObject.close();

		}
		return instructionsDTO;
	}
	
}
