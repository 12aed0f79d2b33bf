package com.quanevex.resrater_common;

/**
 * Holds one note record: id, created and modified stamps, text, category id and program id. Only
 * the text and modified stamp can change after construction.
 */
public class objNotes implements myConst {

		int recId = 0;
		String dateCreated;
		String dateModified;
		String noteText;
		int catId;
		int progId;

		public objNotes(int rec, String c, String m, String n, int cat, int prg)
		{
			recId = rec;
			dateCreated = c;
			dateModified = m;
			noteText = n;
			catId = cat;
			progId = prg;
		}
		
		/**
		 * noteEditor compares this with the note id saved at pause to decide whether unsaved text
		 * belongs to this note.
		 */
		public int getRec()
		{
			return recId;
		}
		
		public String getNote()
		{
			return noteText;
		}
		
		public String getCreated()
		{
			return dateCreated;
		}
		
		public String getModified()
		{
			return dateModified;
		}
		
		public int getCatId()
		{
			return catId;
		}
		
		public int getProgramId()
		{
			return progId;
		}
		
		public void setModified(String mod)
		{
			dateModified = mod;
		}
		
		public void setNote(String note)
		{
			noteText = note;
		}
		
	}
