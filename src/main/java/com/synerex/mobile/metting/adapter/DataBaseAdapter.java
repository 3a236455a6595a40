/*
 * Owns one SQLite database file and the schema strings for three tables holding tasks, projects
 * and documents. The constructor only builds the open helper, and the database is obtained in
 * open(). open() drops all three tables and creates them again, so every open starts with empty
 * tables. The helper's onCreate and onUpgrade do nothing, so the schema lives entirely in open().
 * The column interfaces supply the names used by both the projection arrays and the CREATE
 * statements. close() releases the database and then the helper.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite基本操作类
 */
public class DataBaseAdapter {
	// 定义一个数据类型
	private SQLiteDatabase db;
	/**
	 * Set once by the constructor. db stays null until open() is called.
	 */
	private ReaderDbOpenHelper dbOpenHelper;
	// 需要拿到数据库的名字
	private static final String DATABASE_NAME = "cootask4android.db";
	/**
	 * Passed to the helper. Because onUpgrade is empty, changing this number runs no migration
	 * step.
	 */
	private static final int DATABASE_VERSION = 1;
	// 任务列表表
	public static final String TABLE_NAME_TASK = "t_tasks";
	// 项目列表表
	public static final String TABLE_NAME_PROJECT = "t_projects";

	// 文档列表表
	public static final String TABLE_NAME_DOC = "t_docs";

	// 项目列表字段名字段
	public static final String[] PROJECTION_PROJS = new String[] {
			DataBaseAdapter.RECORD_ID, ProjectsColumns.PROJID,
			ProjectsColumns.NAME, ProjectsColumns.IMAGE_URL,
			ProjectsColumns.USERNAME, ProjectsColumns.STATUS,
			ProjectsColumns.ENDTIME };
	// 任务列表字段名集合
	public static final String[] PROJECTION_TASKS = new String[] {
			DataBaseAdapter.RECORD_ID, TasksColumns.TASKID, TasksColumns.NAME,
			TasksColumns.TASK_STATUS, TasksColumns.TASK_URGENCY,
			TasksColumns.TASK_ENDTIME, TasksColumns.TASK_MEMBERCOUNT,
			TasksColumns.TASK_DOCCOUNT, TasksColumns.TASK_NOTECOUNT,
			TasksColumns.TASK_TIMEOUT, TasksColumns.TASK_TYPE };
	// 文档列表字段名集合
	public static final String[] PROJECTION_DOCUMENTS = new String[] {
			DataBaseAdapter.RECORD_ID, DocumentsColumns.DOCID,
			DocumentsColumns.NAME, DocumentsColumns.DOCDATE,
			DocumentsColumns.DOC_TASKID, DocumentsColumns.DOCTYPE,
			DocumentsColumns.FILE_TYPE, DocumentsColumns.DOC_TASK_STATUS };

	// 删除任务列表表
	public static final String DELETE_SQL_TASKS_BEFORE = "drop table   if exists t_tasks";
	// 删除项目列表表
	public static final String DELETE_SQL_PROJECT_BEFORE = "drop table   if exists t_projects";
	// 删除文档列表表
	public static final String DELETE_SQL_DOC_BEFORE = "drop table   if exists t_docs";
	// 创建项目列表的数据表。
	public static final String CREATE_SQL_PROJS = "create table " + TABLE_NAME_PROJECT + " ("
			+ DataBaseAdapter.RECORD_ID
			+ " integer primary key autoincrement,"
			+ ProjectsColumns.PROJID + "  text, " + ProjectsColumns.NAME
			+ " text, " + ProjectsColumns.IMAGE_URL + " text, "
			+ ProjectsColumns.USERNAME + " text, " + ProjectsColumns.STATUS
			+ " text, " + ProjectsColumns.ENDTIME + " text );";

	// 创建文档列表的数据表。
	public static final String CREATE_SQL_DOCUMENTS = "create table " + TABLE_NAME_DOC + " ("
			+ DataBaseAdapter.RECORD_ID
			+ " integer primary key autoincrement,"
			+ DocumentsColumns.DOCID + "  text, " + DocumentsColumns.NAME
			+ " text, " + DocumentsColumns.DOCDATE + " text, "
			+ DocumentsColumns.DOC_TASKID + " text, " + DocumentsColumns.DOCTYPE
			+ " text, " + DocumentsColumns.FILE_TYPE + " text, "
			+ DocumentsColumns.DOC_TASK_STATUS + " text );";
	// 创建任务表的数据表。
	public static final String CREATE_SQL_TASKS = "create table " + TABLE_NAME_TASK + " ("
			+ DataBaseAdapter.RECORD_ID + " integer primary key autoincrement,"
			+ TasksColumns.TASKID + "  text, " + TasksColumns.NAME
			+ "  text, " + TasksColumns.TASK_STATUS + " text, "
			+ TasksColumns.TASK_URGENCY + " text, " + TasksColumns.TASK_ENDTIME
			+ " text, " + TasksColumns.TASK_MEMBERCOUNT + " text, "
			+ TasksColumns.TASK_DOCCOUNT + " text, "
			+ TasksColumns.TASK_NOTECOUNT + " text, "
			+ TasksColumns.TASK_TIMEOUT + " text, " + TasksColumns.TASK_TYPE
			+ " text, " + TasksColumns.TASK_ENDMONTH + " text );";
	/**
	 * "_id" is the autoincrement primary key of all three tables and the first entry of each
	 * projection array. This is the column name Android's CursorAdapter expects.
	 */
	public final static String RECORD_ID = "_id";
	/**
	 * These top-level constants repeat the values in TasksColumns. The CREATE and projection
	 * strings use only RECORD_ID from this group, together with the interface constants.
	 */
	public final static String TASKID = "taskId";
	public final static String NAME = "name";
	public final static String TASK_STATUS = "status";
	public final static String TASK_URGENCY = "urgency";
	public final static String TASK_ENDTIME = "endtime";
	public final static String TASK_MEMBERCOUNT = "memberCount";
	public final static String TASK_DOCCOUNT = "docCount";
	public final static String TASK_NOTECOUNT = "noteCount";
	public final static String TASK_TIMEOUT = "taskTimeCount";
	public final static String TASK_TYPE = "taskType";

	/**
	 * 定义一个通过任务对象获取的任务列表字段
	 */
	public interface TasksColumns {
		/**
		 * The values "name", "status" and "endtime" also appear in ProjectsColumns. They name
		 * columns in different tables, so they do not clash.
		 */
		String NAME = "name";
		String TASKID = "taskId";
		String TASK_STATUS = "status";
		String TASK_URGENCY = "urgency";
		String TASK_ENDTIME = "endtime";
		String TASK_MEMBERCOUNT = "memberCount";
		String TASK_DOCCOUNT = "docCount";
		String TASK_NOTECOUNT = "noteCount";
		String TASK_TIMEOUT = "taskTimeCount";
		String TASK_TYPE = "taskType";
		/**
		 * Created as a column by CREATE_SQL_TASKS but not listed in PROJECTION_TASKS, so queries
		 * using that projection do not return it.
		 */
		String TASK_ENDMONTH = "taskEndMonth";
	}

	/**
	 * 定义一个对象通过项目对象获取得到的字段
	 */
	public interface ProjectsColumns {
		String NAME = "name";
		String PROJID = "projId";
		String IMAGE_URL = "imageurl";
		String USERNAME = "username";
		String STATUS = "status";
		String ENDTIME = "endtime";
	}

	/**
	 * 定义一个通过文档对象获取的文档列表字段
	 */
	public interface DocumentsColumns {
		/**
		 * Column names for t_docs. Every column besides "_id" is created as text, so counts and
		 * dates are stored as strings.
		 */
		String NAME = "name";
		String DOCID = "docId";
		String FILE_TYPE = "filetype";
		String DOC_TASKID = "taskid";
		String DOC_TASK_STATUS = "taskstatus";
		String DOCDATE = "docdate";
		String DOCTYPE = "doctype";
	}

	/**
	 * 继承SQLiteOpenHelper类,并实现构造方法
	 * 
	 */
	private class ReaderDbOpenHelper extends SQLiteOpenHelper {
		/**
		 * 通过参数传递一些变量的基本值并且调用SQLite里的父构造方来进行操作
		 */
		public ReaderDbOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			// A null CursorFactory makes SQLite use its default cursor class.
			super(context, name, factory, version);
		}

		/**
		 * Left empty because tables are created in open() rather than when the file is first
		 * created.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 构造方法，创建数据库帮助类
	 */
	public DataBaseAdapter(Context ctx) {
		// Building the helper does not touch the file; the database is created or opened only when
		// open() calls getWritableDatabase.
		dbOpenHelper = new ReaderDbOpenHelper(ctx, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * 打开数据库连接，并重建各数据表。
	 */
	public void open() {
		// The drops must run before the CREATE statements, which lack "if not exists" and would
		// fail on an existing table. As a result, any rows stored earlier are discarded on each
		// open.
		db = dbOpenHelper.getWritableDatabase();
		db.execSQL(DELETE_SQL_TASKS_BEFORE);
		db.execSQL(DELETE_SQL_PROJECT_BEFORE);
		db.execSQL(DELETE_SQL_DOC_BEFORE);
		db.execSQL(CREATE_SQL_DOCUMENTS);
		db.execSQL(CREATE_SQL_TASKS);
		db.execSQL(CREATE_SQL_PROJS);
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		// 进行非空判断操作
		if (db != null) {
			// The null check lets close() run safely even if open() was never called.
			db.close();
		}
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
	}

}
