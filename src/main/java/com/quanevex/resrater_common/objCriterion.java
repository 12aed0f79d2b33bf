/*
 * Holds one list row for a program's ratings screen: a rating criterion, a user note or a summary
 * line, chosen by the constructor and recorded in objType. Flags for importance, activity and user
 * definition are stored as strings and read back as booleans or 0/1 ints by comparing with "1".
 * Only list position, ranking value, note text, modified time and importance can change after
 * construction.
 */
package com.quanevex.resrater_common;

public class objCriterion implements myConst
{
	// global fields
	final String TAG = "** objCriterion **";
	
	//--- program this criterion belongs to
	private int programId;
	
	//--- listView row position
	private int listPosition = -1;
	
	//--- sort position (order)
	private int sortId;
	
	private int  critId;
	private String	critSummary;
	private String	critImportant;
	private String  critUser;
	/**
	 * Kept as a string; the int setter stores its decimal form.
	 */
	private String	rankingValue;
	private String noteText;
	private String createdTime;
	private String modifiedTime;
	private int noteId;

	private int catListIndex;
	
	private int critEntrytype;
	private String critActive;
	
	/**
	 * Stays -1 only for objects built by the constructor that takes no type.
	 */
	private int objType = -1;
	
	
	//--- constructor used for rating objects
	public objCriterion(int itemTagRating, int sort, int critid, int progid, int catid, String imp, String active, String userdef, String critsum, int etype, String rval)
	{
		objType = itemTagRating;
		sortId = sort;
		critId = critid;
		programId = progid;
		catListIndex = catid;
		critImportant = imp;
		critActive = active;
		critUser = userdef;
		critSummary = critsum;
		critEntrytype = etype;
		rankingValue = rval;
	}

	
	//--- constructor used for user notes
	public objCriterion(int itemTagUsernote, int catid, String note, int rec, String created, String modified)
	{
		objType = itemTagUsernote;

		catListIndex = catid;
		noteId = rec;
		noteText = note;
		// Note rows are always active, while their importance and user flags stay null.
		critActive = "1";
		
		createdTime = created;
		modifiedTime = modified;
		
		resrater.Log(TAG, " objCriterion() ******** no progid ");
	}
		
	
	// constructor without an object type
	public objCriterion (int sort, int critid, int progid, int cid, String imp,  String active, String user, String csum, int etype, String rvalue)
	{
		critId = critid;
		catListIndex = cid;
		sortId = sort;
		critImportant = imp;
		critActive = active;
		critUser = user;
		critSummary = csum;
		critEntrytype = etype;
		rankingValue = rvalue;
		programId = progid;
		
		// A null importance flag is only logged; it stays null until setImportant is called, and
		// isImportant or getImportant would throw NullPointerException before then.
		if (critImportant == null)
			resrater.Log(TAG, "imp is null for " + csum);
		
		
	}
	
	
	//--- constructor used for Summary ranking objects
	public objCriterion(int type, String text)
	{
		// Only the type and text are set; the ids stay 0 and the other strings stay null.
		objType = type;
		critSummary = text;
	}
	
	public String getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(String modified) {
		this.modifiedTime = modified;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getNoteText() {
		return noteText;
	}

	public void setNoteText(String note) {
		this.noteText = note;
	}

	public int getNoteId() {
		return noteId;
	}
	
	public int getObjType()
	{
		return objType;
	}
	
	public void setListPosition(int pos)
	{
		listPosition = pos;
	}

	public int getListPosition()
	{
		return listPosition;
	}
	
	public int getProgramId() {
		return programId;
	}


	/**
	 * Stores the number as text, e.g. 7 becomes "7".
	 */
	public void setRankingValue(int newranking) {
		resrater.Log(TAG, "new ranking for program " + programId + " (" + newranking + ")");
		rankingValue = "" + newranking;
	}
	
	public void setRankingValue(String newranking) {
		resrater.Log(TAG, "new ranking for program " + programId + " (" + newranking + ")");
		rankingValue = newranking;
	}

	
	public int getSortId() {
		return sortId;
	}
	
	public int getCatListIndex()
	{
		return catListIndex;
	}
	
	/**
	 * Exactly "1" is true; any other value, such as "0" or "true", is false.
	 */
	public boolean isImportant()
	{
		if (critImportant.compareTo("1")==0)
			return true;
		else return false;
	}
	
	public int getImportant()
	{
		if (critImportant.compareTo("1")==0)
			return 1;
		else return 0;
	}
	
	
	public boolean isActive()
	{
		if(critActive.compareTo("1")==0)
			return true;
		else return false;
	}
	
	public int getActive()
	{
		if(critActive.compareTo("1")==0)
			return 1;
		else return 0;
	}
	
	public boolean isUserDefined()
	{
		if (critUser.compareTo("1") == 0)
			return true;
		else return false;
	}
	
	public int getUserDefined()
	{
		if (critUser.compareTo("1") == 0)
			return 1;
		else return 0;
	}
	
	public String getCritSummary()
	{
		return critSummary;
	}
	
	public int getCritId()
	{
		return critId;
	}
	
	/**
	 * An entry type matching neither the text nor the slider constant makes both of these checks
	 * false.
	 */
	public boolean isTextEntry()
	{
		if (critEntrytype==ENTRY_TYPE_TEXT)
			return true;
		else return false;
	}
	
	public boolean isSliderEntry()
		{
			if (critEntrytype==ENTRY_TYPE_SLIDER)
				return true;
			else return false;
		}
	
	public int getEntryType()
	{
		return critEntrytype;
	}
	
	public String getRankingValue()
	{
		return rankingValue;
	}
	
	/**
	 * Writes the same "1"/"0" encoding that isImportant and getImportant read.
	 */
	public void setImportant(boolean value)
	{
		if (value) 
			critImportant = "1";
		else
			critImportant = "0";
	}
}
