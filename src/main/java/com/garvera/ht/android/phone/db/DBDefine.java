/*
 * Keeps the SQLite schema of the local store in one place: nested classes hold table and column
 * names as string constants for code that reads and writes rows, and the instance methods return
 * the DDL text that makes each table. The create methods spell the same names out as
 * bracket-quoted literals rather than reading the constants, so a rename has to be made in both
 * places. DBHelper runs each of the seven create methods in onCreate, and its onUpgrade drops all
 * seven tables and calls onCreate again. No method keeps state, so any instance serves.
 */
package com.garvera.ht.android.phone.db;

/**
 * Holds no fields; every method only builds and returns a string, so calling one never touches a
 * database by itself.
 */
public class DBDefine {
    /**
     * Each value here is the literal column name that createCallLogsTableSql writes, so these
     * constants can be used directly in selections and ContentValues keys.
     */
    public static class CALLLOGS {
        public static final String TABLE_NAME = "CALLLOGS";
        
        public static final String _ID = "_id";
        public static final String FRIEND_ID = "FRIEND_ID";
        public static final String FRIEND_NAME = "FRIEND_NAME";
        public static final String CALL_START_TIME = "CALL_START_TIME";
        public static final String CALL_TIME = "CALL_TIME";
        public static final String WHO = "WHO";
        public static final String CALL_STATE = "CALL_STATE";
        public static final String CALL_TYPE = "CALL_TYPE";
        /**
         * The constant name and the column differ: the column is HEAD_PATH, so code using this
         * constant reaches the right column while raw SQL must say HEAD_PATH.
         */
        public static final String CALL_HEAD_PATH = "HEAD_PATH";
        
        public static final String USER_ID = "USER_ID";
    }
    
    public static class CHATLOGS {
        public static final String TABLE_NAME = "CHATLOGS";
        
        public static final String _ID = "_id";
        public static final String FRIEND_ID = "FRIEND_ID";
        public static final String FRIEND_NAME = "FRIEND_NAME";
        public static final String CHAT_TIME = "CHAT_TIME";
        /**
         * Maps to the CHAT_HEAD column, not to a column named CHAT_HEAD_URL.
         */
        public static final String CHAT_HEAD_URL = "CHAT_HEAD";
        public static final String CHAT_CONTENT = "CHAT_CONTENT";
        public static final String WHO = "WHO";
        public static final String UNREAD_COUNT = "UNREAD_COUNT";
        public static final String CHAT_TYPE = "CHAT_TYPE";
        public static final String CONTENT_TYPE = "CONTENT_TYPE";
        public static final String CHAT_STATE = "CHAT_STATE";
        public static final String READED = "READED";
        public static final String TEXT_SIZE = "TEXT_SIZE";
        public static final String TEXT_COLOR = "TEXT_COLOR";
        public static final String FONT_STYLE = "FONT_STYLE";
    }
    
    public static class MOBILE_FRIENDS{
        public static final String TABLE_NAME = "MOBILEFRIENDS";
        public static final String _ID = "_id";
        public static final String FRIEND_ID = "FRIEND_ID";
        public static final String FRIEND_NAME = "FRIEND_NAME";
        public static final String FRIEND_MOBILE = "FRIEND_MOBILE";
        public static final String FRIEND_WEIBO = "FRIEND_WEIBO";
        public static final String FRIEND_BIRTHDAY = "FRIEND_BIRTHDAY";
        public static final String FRIEND_SIGNINFO = "FRIEND_SIGNINFO";
        public static final String FRIEND_EMAIL = "FRIEND_EMAIL";
        public static final String IM_STATE = "IM_STATE";
        public static final String IS_IM_INSTALLED = "IS_IM_INSTALLED";
        /**
         * FRIEND_DISTANCE is already in createMobileFriendsTableSql and is also what
         * updateMobileFriendTableSql adds, so both statements must agree on its type and default.
         */
        public static final String FRIEND_DISTANCE = "FRIEND_DISTANCE";
    }
    
    public static class WEIBO_FRIENDS{
        public static final String TABLE_NAME = "WEIBOFRIENDS";
        public static final String _ID = "_id";
        public static final String FRIEND_ID = "FRIEND_ID";
        public static final String SINA_WEIBO_ID = "SINA_WEIBO_ID";
        public static final String FRIEND_NAME = "FRIEND_NAME";
        public static final String FRIEND_HEAD_IMG = "FRIEND_HEAD_IMG";
        public static final String FRIEND_SIGNINFO = "FRIEND_SIGNINFO";
        public static final String IM_STATE = "IM_STATE";
        public static final String IS_IM_INSTALLED = "IS_IM_INSTALLED";
        public static final String IS_IM_FRIENDS = "IS_IM_FRIENDS";
        public static final String FRIEND_DISTANCE = "FRIEND_DISTANCE";
    }
    
    /**
     * ADD_DATE_TIME is a separate BIGINT column; it is not derived from ADD_DATE and ADD_TIME, and
     * the table keeps all three independently.
     */
    public static class NEARESTCONTACT{
        public static final String TABLE_NAME = "NEARESTCONTACT";
        public static final String _ID = "_id";
        public static final String FRIEND_ID = "FRIEND_ID";
        public static final String ADD_DATE_TIME = "ADD_DATE_TIME";
        public static final String ADD_DATE = "ADD_DATE";
        public static final String ADD_TIME = "ADD_TIME";
    }
    
    public static class WEIBO_ITEM{
    	public static final String TABLE_NAME = "WEIBO_ITEM";
    	public static final String _ID = "_id";
		/**
		 * The constant is named IM_USER_ID but the column it names is USER_ID.
		 */
		public static final String IM_USER_ID = "USER_ID";
		public static final String WEIBO_ID = "WEIBO_ID";
		public static final String CREATE_TIME = "CREATE_TIME";
		public static final String CONTENT = "CONTENT";
		public static final String PICTURE = "PICTURE";
		public static final String MSG_ID = "MSG_ID";
		public static final String REPOST_COUNT = "REPOST_COUNT";
		public static final String COMMENT_COUNT = "COMMENT_COUNT";
		public static final String NICKNAME = "NICKNAME";
		public static final String HEAD_URL = "HEAD_URL";
		//repost message;
		public static final String REPOST_TIME = "REPOST_TIME";
		public static final String REPOST_CONTENT = "REPOST_CONTENT";//repost weibo content;
		public static final String REPOST_PICTURE = "REPOST_PICTURE";
		public static final String REPOST_ID = "REPOST_ID";//repost weibo id;
		public static final String RE_REPOST_COUNT = "RE_REPOST_COUNT";//repost weibo repost count;
		public static final String RE_COMMENT_COUNT= "RE_COMMENT_COUNT"; //repost weibo COMMENT count;
		public static final String RE_WEIBO_ID = "RE_WEIBO_ID";
		public static final String RE_NICKNAME = "RE_NICKNAME";
		public static final String RE_PICTURE = "RE_PICTURE";
    }
    
    public static class COMMENT_ITEM{
    	public static final String TABLE_NAME = "COMMENT_ITEM";
    	public static final String _ID = "_id";
		public static final String CREATE_TIME = "CREATE_TIME";
		public static final String CONTENT = "CONTENT";
		public static final String MSG_ID = "MSG_ID";
		public static final String NICKNAME = "NICKNAME";
		public static final String HEAD_URL = "HEAD_URL";
    }
    
    /**
     * Every clause but the last ends with a comma and the last one closes the parenthesis, so a
     * new column must go before USER_ID or take over the closing bracket. There is no IF NOT
     * EXISTS, so running this on a database that already has CALLLOGS raises SQLException, which
     * DBHelper.onCreate rethrows.
     */
    public String createCallLogsTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append("[CALLLOGS] ");
        builder.append("(");
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign row ids itself and never reuse an
        // id after its row is deleted.
        builder.append("[_id] INTEGER ").append(" PRIMARY KEY AUTOINCREMENT NOT NULL,");
        builder.append("[FRIEND_ID] VARCHAR(32) ").append(" NOT NULL,");
        builder.append("[FRIEND_NAME] VARCHAR(64) ").append(" NOT NULL,");
        // A row inserted without a start time gets this fixed timestamp string as text, not NULL,
        // so sorting by it puts such rows first.
        builder.append("[CALL_START_TIME] VARCHAR(32)").append(" DEFAULT '1970-01-01 00:00:00',");
        // CALL_TIME has a type but no constraint and no default, so the clause is only the type
        // followed by the comma.
        builder.append("[CALL_TIME] VARCHAR(32)").append(" ,");
        builder.append("[WHO] INTEGER ").append(" NULL,");
        // DEFAULT '0' is quoted text, but INTEGER affinity makes SQLite store it as the integer 0.
        builder.append("[CALL_STATE] INTEGER").append(" DEFAULT '0' NULL,");
        builder.append("[CALL_TYPE] INTEGER").append(" DEFAULT '0' NULL,");
        // Doubled quotes escape each other inside the literal, so the default is the six-character
        // text 'NULL' with its quotes, not SQL NULL; a row inserted without a head path holds that
        // text.
        builder.append("[HEAD_PATH] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[USER_ID] VARCHAR(32) ").append(" NULL)");
        
        return builder.toString();
    }
    
    /**
     * FRIEND_ID, FRIEND_NAME and WHO are NOT NULL without a default, so each insert must supply
     * them or it fails with a constraint error; the other NOT NULL columns fall back to 0.
     */
    public String createChatLogsTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append("[CHATLOGS] ");
        builder.append("(");
        builder.append("[_id] INTEGER ").append(" PRIMARY KEY AUTOINCREMENT NOT NULL,");
        builder.append("[FRIEND_ID] VARCHAR(32) ").append(" NOT NULL,");
        builder.append("[FRIEND_NAME] VARCHAR(64) ").append(" NOT NULL,");
        // Unlike CALL_START_TIME in CALLLOGS, chat time is an integer column, so ordering by it is
        // numeric.
        builder.append("[CHAT_TIME] INTEGER").append(" DEFAULT '0' NOT NULL,");
        builder.append("[CHAT_HEAD] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[CHAT_CONTENT] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[WHO] INTEGER ").append(" NOT NULL,");
        builder.append("[CHAT_TYPE] INTEGER").append(" DEFAULT '0' NOT NULL,");
        builder.append("[CONTENT_TYPE] INTEGER").append(" DEFAULT '0' NOT NULL,");
        builder.append("[CHAT_STATE] INTEGER").append(" DEFAULT '0' NOT NULL,");
        builder.append("[READED] INTEGER").append(" DEFAULT '0' NOT NULL,");
        builder.append("[TEXT_SIZE] INTEGER ").append(" NULL,");
        builder.append("[TEXT_COLOR] INTEGER ").append(" NULL,");
        // This default uses only one pair of quotes, so it is the four-letter text NULL, unlike
        // the quoted form used for CHAT_HEAD and CHAT_CONTENT.
        builder.append("[FONT_STYLE] VARCHAR(64)").append(" DEFAULT 'NULL' NULL)");
        
        return builder.toString();
    }
    
    public String createMobileFriendsTableSql() {
       StringBuilder builder = new StringBuilder();
       builder.append("CREATE TABLE ");
       builder.append("[MOBILEFRIENDS] ");
       builder.append("(");
       builder.append("[_id] INTEGER ").append(" PRIMARY KEY AUTOINCREMENT NOT NULL,");
       // FRIEND_ID has no length and may be NULL here, unlike in CALLLOGS and CHATLOGS.
       builder.append("[FRIEND_ID] VARCHAR").append(" NULL,");
       // Seven quotes on each side: the first opens the literal and the next six are three escaped
       // quotes, so the default is NULL wrapped in three single quotes per side, ten characters in
       // all.
       builder.append("[FRIEND_NAME] NVARCHAR(64)").append(" DEFAULT '''''''NULL''''''' NULL,");
       builder.append("[FRIEND_MOBILE] VARCHAR(20)").append(" DEFAULT '''''''NULL''''''' NULL,");
       builder.append("[FRIEND_WEIBO] VARCHAR(32)").append(" DEFAULT '''''''NULL''''''' NULL,");
       builder.append("[FRIEND_BIRTHDAY] VARCHAR(20)").append(" DEFAULT '''''''NULL''''''' NULL,");
       builder.append("[FRIEND_SIGNINFO] TEXT").append(" DEFAULT '''''''NULL''''''' NULL,");
       builder.append("[FRIEND_EMAIL] VARCHAR(32)").append(" DEFAULT '''''''NULL''''''' NULL,");
       builder.append("[FRIEND_DISTANCE] VARCHAR(32)").append(" DEFAULT '''''''NULL''''''' NULL,");
       // SQLite has no boolean storage class; BOOLEAN gets NUMERIC affinity, so stored values end
       // up as numbers such as 0 and 1.
       builder.append("[IS_IM_INSTALLED] BOOLEAN ").append(" NULL,");
       // The default is the three-character text '0' including its quotes, not the number zero.
       builder.append("[IM_STATE] INTEGER").append(" DEFAULT '''0''' NULL)");
       
       return builder.toString();
    }
    
    /**
     * SQLite's ADD COLUMN gives existing rows the column default. The statement fails with a
     * duplicate-column error on a table that already has FRIEND_DISTANCE, which each table built
     * by createMobileFriendsTableSql does.
     */
    public String updateMobileFriendTableSql(){
        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ");
        builder.append(MOBILE_FRIENDS.TABLE_NAME);
        // The spaces around ADD are needed because neither the table name nor the column constant
        // carries any; the result reads ALTER TABLE MOBILEFRIENDS ADD FRIEND_DISTANCE followed by
        // the type and default.
        builder.append(" ADD ");
        builder.append(MOBILE_FRIENDS.FRIEND_DISTANCE);
        builder.append(" VARCHAR(32)").append(" DEFAULT '''''''NULL''''''' NULL");
        
        return builder.toString();
    }
    
    /**
     * FRIEND_ID and SINA_WEIBO_ID are both nullable and neither is unique, so the table itself
     * rejects no duplicate friend rows.
     */
    public String createWeiboFriendTableSql(){
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append("[WEIBOFRIENDS] ");
        builder.append("(");
        builder.append("[_id] INTEGER ").append(" PRIMARY KEY AUTOINCREMENT NOT NULL,");
        builder.append("[FRIEND_ID] VARCHAR(32) ").append(" NULL,");
        builder.append("[SINA_WEIBO_ID] VARCHAR(32) ").append(" NULL,");
        builder.append("[FRIEND_NAME] NVARCHAR(64)").append(" DEFAULT '''''''NULL''''''' NULL,");
        builder.append("[FRIEND_SIGNINFO] TEXT").append(" DEFAULT '''''''NULL''''''' NULL,");
        builder.append("[FRIEND_HEAD_IMG] TEXT").append(" DEFAULT '''''''NULL''''''' NULL,");
        builder.append("[FRIEND_DISTANCE] VARCHAR(32)").append(" DEFAULT '''''''NULL''''''' NULL,");
        builder.append("[IS_IM_INSTALLED] BOOLEAN ").append(" NULL,");
        builder.append("[IS_IM_FRIENDS] BOOLEAN ").append(" NULL,");
        builder.append("[IM_STATE] INTEGER").append(" DEFAULT '''0''' NULL)");
        
        return builder.toString();
    }
    
    /**
     * Same as updateMobileFriendTableSql but for WEIBOFRIENDS, with the same duplicate-column
     * failure on a table that already has FRIEND_DISTANCE.
     */
    public String updateWeiboFriendTableSql(){
        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ");
        builder.append(WEIBO_FRIENDS.TABLE_NAME);
        builder.append(" ADD ");
        builder.append(WEIBO_FRIENDS.FRIEND_DISTANCE);
        builder.append(" VARCHAR(32)").append(" DEFAULT '''''''NULL''''''' NULL");
        
        return builder.toString();
    }
    
    /**
     * When omitted, ADD_DATE and ADD_TIME are filled by SQLite with CURRENT_DATE and CURRENT_TIME
     * in UTC, as text shaped like YYYY-MM-DD and HH:MM:SS; ADD_DATE_TIME gets no such value and
     * stays 0 unless given.
     */
    public String createNearestContactTableSql(){
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append("[NEARESTCONTACT] ");
        builder.append("(");
        builder.append("[_id] INTEGER ").append(" PRIMARY KEY AUTOINCREMENT NOT NULL,");
        builder.append("[FRIEND_ID] VARCHAR(32) ").append(" NOT NULL,");
        builder.append("[ADD_DATE_TIME] BIGINT").append(" DEFAULT 0,");
        builder.append("[ADD_DATE] DATE").append(" DEFAULT CURRENT_DATE NULL,");
        builder.append("[ADD_TIME] TIME").append(" DEFAULT CURRENT_TIME NULL)");
        
        return builder.toString();
    }
    
    
    /**
     * One row holds an item's own fields and, in the REPOST_ and RE_ columns, the fields of the
     * item it reposts.
     */
    public String createWeiboItemTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append("[WEIBO_ITEM] ");
        builder.append("(");
        builder.append("[_id] INTEGER ").append(" PRIMARY KEY AUTOINCREMENT NOT NULL,");
        builder.append("[USER_ID] VARCHAR(32) ").append(" NOT NULL,");
        builder.append("[WEIBO_ID] VARCHAR(32) ").append(" NOT NULL,");
        // An omitted CREATE_TIME is stored as integer 0, so such rows sort before any real time.
        builder.append("[CREATE_TIME] INTEGER").append(" DEFAULT '0' NULL,");
        builder.append("[CONTENT] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[PICTURE] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[MSG_ID] VARCHAR(32) ").append(" NOT NULL,");
        builder.append("[REPOST_COUNT] INTEGER").append(" DEFAULT '0' NULL,");
        builder.append("[COMMENT_COUNT] INTEGER").append(" DEFAULT '0' NULL,");
        builder.append("[NICKNAME] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[HEAD_URL] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[REPOST_TIME] INTEGER").append(" DEFAULT '0' NULL,");
        builder.append("[REPOST_CONTENT] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[REPOST_PICTURE] TEXT").append(" DEFAULT '''NULL''' NULL,");
        // REPOST_ID and RE_WEIBO_ID are NOT NULL with no default, like USER_ID, WEIBO_ID and
        // MSG_ID, so even an item that is not a repost must supply both or the insert fails.
        builder.append("[REPOST_ID] VARCHAR(32) ").append(" NOT NULL,");
        builder.append("[RE_REPOST_COUNT] INTEGER").append(" DEFAULT '0' NULL,");
        builder.append("[RE_COMMENT_COUNT] INTEGER").append(" DEFAULT '0' NULL,");
        builder.append("[RE_WEIBO_ID] VARCHAR(32) ").append(" NOT NULL,");
        builder.append("[RE_NICKNAME] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[RE_PICTURE] TEXT").append(" DEFAULT '''NULL''' NULL)");
        
        return builder.toString();
    }
    
    /**
     * MSG_ID is the only column besides _id that an insert must give; it has no foreign key to
     * WEIBO_ITEM, so SQLite checks no link between the two tables.
     */
    public String createCommentItemTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append("[COMMENT_ITEM] ");
        builder.append("(");
        builder.append("[_id] INTEGER ").append(" PRIMARY KEY AUTOINCREMENT NOT NULL,");
        builder.append("[CREATE_TIME] INTEGER").append(" DEFAULT '0' NULL,");
        builder.append("[CONTENT] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[MSG_ID] VARCHAR(32) ").append(" NOT NULL,");
        builder.append("[NICKNAME] TEXT").append(" DEFAULT '''NULL''' NULL,");
        builder.append("[HEAD_URL] TEXT").append(" DEFAULT '''NULL''' NULL)");
        
        return builder.toString();
    }
}
