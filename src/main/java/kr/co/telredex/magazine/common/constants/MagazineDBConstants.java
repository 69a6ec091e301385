/*
 * Defines the names of the database file, its three tables (magazine, tb_web, tb_thumbnail) and
 * their columns, and builds each table's CREATE TABLE statement and column array from those same
 * constants. Because the DDL strings and the column arrays both concatenate the shared column
 * constants, a column name changed here changes both the schema and the queried names together.
 * Tables already created under an earlier name keep that name, so they will no longer match.
 */
package kr.co.telredex.magazine.common.constants;

public interface MagazineDBConstants {

	/**
	 * Flag values for the *_YN columns; the magazine DDL defaults SUBSCRIBE_YN and ADULT_AUTH_YN
	 * to the literal 'N', so changing NO here does not change those defaults.
	 */
	public static final String YES			= "Y";
	public static final String NO			= "N";
	
	public static final String DB_NAME		= "magazine.db";
	public static final String DB_TABLE_MAGAZINE	= "magazine";
	public static final String DB_TABLE_Web			= "tb_web";
	public static final String DB_TABLE_Thumbnail	= "tb_thumbnail";

	/**
	 * Magazine table column names; each is used in CREATE_MAGAZINE_TABLE and in one or both
	 * magazine column arrays.
	 */
	public static final String COLUMN_LISTCOUNT = "listCount";
	public static final String COLUMN_NO = "NO";
	public static final String COLUMN_STORE_CODE = "STORE_CODE";
	/**
	 * MAGAZINE_IDX is the magazine table's primary key and the first part of the composite keys in
	 * tb_web and tb_thumbnail, which repeat the same string.
	 */
	public static final String COLUMN_MAGAZINE_IDX = "MAGAZINE_IDX";
	public static final String COLUMN_GROUP_CD = "GROUP_CD";
	public static final String COLUMN_GROUP_NM = "GROUP_NM";
	public static final String COLUMN_MAGAZINE_ZIPFILE1 = "MAGAZINE_ZIPFILE1";
	public static final String COLUMN_MAGAZINE_ZIPSIZE1 = "MAGAZINE_ZIPSIZE1";
	public static final String COLUMN_MAGAZINE_ZIPFILE2 = "MAGAZINE_ZIPFILE2";
	public static final String COLUMN_MAGAZINE_ZIPSIZE2 = "MAGAZINE_ZIPSIZE2";
	public static final String COLUMN_MAGAZINE_JPGFILE = "MAGAZINE_JPGFILE";
	public static final String COLUMN_MAGAZINE_PNGFILE = "MAGAZINE_PNGFILE";
	public static final String COLUMN_MAGAZINE_PDFFILE = "MAGAZINE_PDFFILE";
	public static final String COLUMN_DESCRIPTION = "DESCRIPTION";

	public static final String COLUMN_TITLE = "TITLE";
	public static final String COLUMN_PAGE = "PAGE";
	public static final String COLUMN_PBLICTE_YM = "PBLICTE_YM";
	public static final String COLUMN_PBLICTE_YN = "PBLICTE_YN";
	public static final String COLUMN_PBLICTE_DT = "PBLICTE_DT";
	public static final String COLUMN_PBLICTEID = "PBLICTEID";
	public static final String COLUMN_PBLICTE_NM = "PBLICTE_NM";
	public static final String COLUMN_PBLICTE_TYPE = "PBLICTE_TYPE";
	public static final String COLUMN_PAYMENT_CD = "PAYMENT_CD";
	public static final String COLUMN_PAYMENT_NM = "PAYMENT_NM";
	public static final String COLUMN_PRICE_W = "PRICE_W";
	public static final String COLUMN_PRICE_S = "PRICE_S";
	public static final String COLUMN_INST_DT = "INST_DT";
	public static final String COLUMN_INST_NM = "INST_NM";
	public static final String COLUMN_UPDT_DT = "UPDT_DT";
	public static final String COLUMN_UPDT_NM = "UPDT_NM";
	/**
	 * The only lowercase column name, and the last column listed in MAGAZINE_COLUMNS_OLD.
	 */
	public static final String COLUMN_CONTENT_PATH = "content_path";
	/**
	 * From PDF_CD through ADULT_AUTH_YN, these columns appear in MAGAZINE_COLUMNS but not in
	 * MAGAZINE_COLUMNS_OLD.
	 */
	public static final String COLUMN_PDF_CD		= "PDF_CD";
	public static final String COLUMN_MODEL		= "MODEL";
	public static final String COLUMN_MAGAZINE_EDITOR		= "MAGAZINE_EDITOR";
	public static final String COLUMN_MAGAZINE_READER		= "MAGAZINE_READER";
	public static final String COLUMN_PAYMENT_ID		= "PAYMENT_ID";
	public static final String COLUMN_SUBSCRIBE_YN		= "SUBSCRIBE_YN";
	public static final String COLUMN_ADULT_AUTH_YN		= "ADULT_AUTH_YN";

	/**
	 * Every column is TEXT, including sizes, prices and page counts, so comparing or ordering them
	 * is textual. A second row with an existing MAGAZINE_IDX violates the primary key. The last
	 * two columns default to 'N' when an insert omits them.
	 */
	public static final String CREATE_MAGAZINE_TABLE = "CREATE TABLE "+DB_TABLE_MAGAZINE+" ("+ 
												   COLUMN_LISTCOUNT +" TEXT, "+
												   COLUMN_NO + " TEXT, "+
												   COLUMN_STORE_CODE + " TEXT, "+
												   COLUMN_MAGAZINE_IDX + " TEXT PRIMARY KEY, "+
												   COLUMN_GROUP_CD + " TEXT, "+
												   COLUMN_GROUP_NM + " TEXT, "+
												   COLUMN_MAGAZINE_ZIPFILE1 + " TEXT, "+
												   COLUMN_MAGAZINE_ZIPSIZE1 + " TEXT, "+
												   COLUMN_MAGAZINE_ZIPFILE2 + " TEXT, "+
												   COLUMN_MAGAZINE_ZIPSIZE2 + " TEXT, "+
												   COLUMN_MAGAZINE_JPGFILE + " TEXT, "+
												   COLUMN_MAGAZINE_PNGFILE + " TEXT, "+
												   COLUMN_MAGAZINE_PDFFILE + " TEXT, "+
												   COLUMN_DESCRIPTION + " TEXT, "+
												   COLUMN_TITLE + " TEXT, "+
												   COLUMN_PAGE + " TEXT, "+
												   COLUMN_PBLICTE_YM + " TEXT, "+
												   COLUMN_PBLICTE_YN + " TEXT, "+
												   COLUMN_PBLICTE_DT + " TEXT, "+
												   COLUMN_PBLICTEID + " TEXT, "+
												   COLUMN_PBLICTE_NM + " TEXT, "+
												   COLUMN_PBLICTE_TYPE + " TEXT, "+
												   COLUMN_PAYMENT_CD + " TEXT, "+
												   COLUMN_PAYMENT_NM + " TEXT, "+
												   COLUMN_PRICE_W + " TEXT, "+
												   COLUMN_PRICE_S + " TEXT, "+
												   COLUMN_INST_DT + " TEXT, "+
												   COLUMN_INST_NM + " TEXT, "+
												   COLUMN_UPDT_DT + " TEXT, "+
												   COLUMN_UPDT_NM + " TEXT, "+
												   COLUMN_CONTENT_PATH + " TEXT,"+
												   COLUMN_PDF_CD + " TEXT,"+
												   COLUMN_MODEL + " TEXT,"+
												   COLUMN_MAGAZINE_EDITOR + " TEXT,"+
												   COLUMN_MAGAZINE_READER + " TEXT, "+ 
												   COLUMN_PAYMENT_ID + " TEXT, "+ 
												   COLUMN_SUBSCRIBE_YN + " TEXT DEFAULT 'N', "+
												   COLUMN_ADULT_AUTH_YN + " TEXT DEFAULT 'N' "+
												 ")";


	/**
	 * Lists 31 columns, LISTCOUNT through CONTENT_PATH, in the same order as MAGAZINE_COLUMNS. It
	 * is an exact prefix of that array, so position 30 (CONTENT_PATH) names the same column in
	 * both.
	 */
	static final String[] MAGAZINE_COLUMNS_OLD = {COLUMN_LISTCOUNT
			, COLUMN_NO
			, COLUMN_STORE_CODE
			, COLUMN_MAGAZINE_IDX
			, COLUMN_GROUP_CD
			, COLUMN_GROUP_NM
			, COLUMN_MAGAZINE_ZIPFILE1
			, COLUMN_MAGAZINE_ZIPSIZE1
			, COLUMN_MAGAZINE_ZIPFILE2
			, COLUMN_MAGAZINE_ZIPSIZE2
			, COLUMN_MAGAZINE_JPGFILE
			, COLUMN_MAGAZINE_PNGFILE
			, COLUMN_MAGAZINE_PDFFILE
			, COLUMN_DESCRIPTION
			, COLUMN_TITLE
			, COLUMN_PAGE
			, COLUMN_PBLICTE_YM
			, COLUMN_PBLICTE_YN
			, COLUMN_PBLICTE_DT
			, COLUMN_PBLICTEID
			, COLUMN_PBLICTE_NM
			, COLUMN_PBLICTE_TYPE
			, COLUMN_PAYMENT_CD
			, COLUMN_PAYMENT_NM
			, COLUMN_PRICE_W
			, COLUMN_PRICE_S
			, COLUMN_INST_DT
			, COLUMN_INST_NM
			, COLUMN_UPDT_DT
			, COLUMN_UPDT_NM
			, COLUMN_CONTENT_PATH
			};
	
	/**
	 * Lists all 38 columns in exactly the order of CREATE_MAGAZINE_TABLE, so a query using this
	 * projection returns columns at those positions. A new column should be appended to the DDL
	 * and to this array together to keep positions aligned.
	 */
	static final String[] MAGAZINE_COLUMNS = {COLUMN_LISTCOUNT
			, COLUMN_NO
			, COLUMN_STORE_CODE
			, COLUMN_MAGAZINE_IDX
			, COLUMN_GROUP_CD
			, COLUMN_GROUP_NM
			, COLUMN_MAGAZINE_ZIPFILE1
			, COLUMN_MAGAZINE_ZIPSIZE1
			, COLUMN_MAGAZINE_ZIPFILE2
			, COLUMN_MAGAZINE_ZIPSIZE2
			, COLUMN_MAGAZINE_JPGFILE
			, COLUMN_MAGAZINE_PNGFILE
			, COLUMN_MAGAZINE_PDFFILE
			, COLUMN_DESCRIPTION
			, COLUMN_TITLE
			, COLUMN_PAGE
			, COLUMN_PBLICTE_YM
			, COLUMN_PBLICTE_YN
			, COLUMN_PBLICTE_DT
			, COLUMN_PBLICTEID
			, COLUMN_PBLICTE_NM
			, COLUMN_PBLICTE_TYPE
			, COLUMN_PAYMENT_CD
			, COLUMN_PAYMENT_NM
			, COLUMN_PRICE_W
			, COLUMN_PRICE_S
			, COLUMN_INST_DT
			, COLUMN_INST_NM
			, COLUMN_UPDT_DT
			, COLUMN_UPDT_NM
			, COLUMN_CONTENT_PATH
			, COLUMN_PDF_CD
			, COLUMN_MODEL
			, COLUMN_MAGAZINE_EDITOR
			, COLUMN_MAGAZINE_READER
			, COLUMN_PAYMENT_ID
			, COLUMN_SUBSCRIBE_YN
			, COLUMN_ADULT_AUTH_YN
			};
	
	/**
	 * Column names for tb_web; members of a nested interface are implicitly public static. Its
	 * COLUMN_MAGAZINE_IDX hides the outer constant of the same name within this interface, but
	 * both hold the same value.
	 */
	interface WebConstraint {
		public static final String COLUMN_MAGAZINE_IDX = "MAGAZINE_IDX";
		public static final String COLUMN_URL_TYPE = "URL_TYPE";
		public static final String COLUMN_WEBURL = "WEBURL";
		public static final String COLUMN_WEBPARAM = "WEBPARAM";
	}

	/**
	 * Column names for tb_thumbnail, with the same hiding of COLUMN_MAGAZINE_IDX as in
	 * WebConstraint.
	 */
	interface ThumbnailConstraint {
		public static final String COLUMN_MAGAZINE_IDX = "MAGAZINE_IDX";
		public static final String COLUMN_MAGAZINE_FILELIST_SEQ = "MAGAZINE_FILELIST_SEQ";
		public static final String COLUMN_MAGAZINE_FILE_ORIGINAL = "MAGAZINE_FILE_ORIGINAL";
		public static final String COLUMN_MAGAZINE_FILE_INDEX = "MAGAZINE_FILE_INDEX";
		public static final String COLUMN_MAGAZINE_FILE = "MAGAZINE_FILE";
		public static final String COLUMN_MAGAZINE_FILE_TYPE = "MAGAZINE_FILE_TYPE";
	}
	
	/**
	 * Same order as the columns in CREATE_WEB_TABLE.
	 */
	static final String[] WEB_COLUMNS 		= {WebConstraint.COLUMN_MAGAZINE_IDX,
												WebConstraint.COLUMN_URL_TYPE,
												WebConstraint.COLUMN_WEBURL,
												WebConstraint.COLUMN_WEBPARAM};

	/**
	 * Same order as the columns in CREATE_THUMBNAIL_TABLE.
	 */
	static final String[] THUMBNAIL_COLUMNS	= {ThumbnailConstraint.COLUMN_MAGAZINE_IDX,
											   ThumbnailConstraint.COLUMN_MAGAZINE_FILELIST_SEQ,
											   ThumbnailConstraint.COLUMN_MAGAZINE_FILE_ORIGINAL,
											   ThumbnailConstraint.COLUMN_MAGAZINE_FILE_INDEX,
											   ThumbnailConstraint.COLUMN_MAGAZINE_FILE,
											   ThumbnailConstraint.COLUMN_MAGAZINE_FILE_TYPE};

	
	/**
	 * The composite key allows one row per (MAGAZINE_IDX, URL_TYPE) pair. For example, a magazine
	 * can have two rows with different URL_TYPE values, but a second row with the same pair
	 * conflicts. No foreign key ties it to the magazine table, so deleting a magazine row leaves
	 * its web rows in place.
	 */
	public static final String CREATE_WEB_TABLE = " CREATE TABLE "+ DB_TABLE_Web 	 +"("+
													WebConstraint.COLUMN_MAGAZINE_IDX		+ " TEXT, "+
													WebConstraint.COLUMN_URL_TYPE + " TEXT, "+
													WebConstraint.COLUMN_WEBURL + " TEXT, "+
													WebConstraint.COLUMN_WEBPARAM + " TEXT"+
													" , PRIMARY KEY("+WebConstraint.COLUMN_MAGAZINE_IDX+","+WebConstraint.COLUMN_URL_TYPE+")"+
													");";
	/**
	 * The key (MAGAZINE_IDX, MAGAZINE_FILELIST_SEQ) gives one row per sequence within a magazine.
	 * Because the sequence is TEXT, ordering by it is lexical: "10" sorts before "2".
	 */
	public static final String CREATE_THUMBNAIL_TABLE = " CREATE TABLE "+ DB_TABLE_Thumbnail 	 +"("+
													ThumbnailConstraint.COLUMN_MAGAZINE_IDX		+ " TEXT, "+
													ThumbnailConstraint.COLUMN_MAGAZINE_FILELIST_SEQ + " TEXT "+
													" , "+ThumbnailConstraint.COLUMN_MAGAZINE_FILE_ORIGINAL + " TEXT, "+
													ThumbnailConstraint.COLUMN_MAGAZINE_FILE_INDEX + " TEXT, "+
													ThumbnailConstraint.COLUMN_MAGAZINE_FILE + " TEXT, "+
													ThumbnailConstraint.COLUMN_MAGAZINE_FILE_TYPE + " TEXT"+
													" , PRIMARY KEY("+ThumbnailConstraint.COLUMN_MAGAZINE_IDX+","+ThumbnailConstraint.COLUMN_MAGAZINE_FILELIST_SEQ+")"+
													");";
}
