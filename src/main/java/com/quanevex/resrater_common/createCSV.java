package com.quanevex.resrater_common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/**
 * Writes the supplied rows as lines of a fixed-name file at the root of external storage and
 * records its Uri in static fields.
 */
public class createCSV implements myConst {
	/**
	 * Creates a CSV-format file in external storage
	 */
	
	private final String TAG = "*** createCSV() ***";
	/**
	 * Static and shared across instances. Both the constructor and cleanUP reset it, so it
	 * reflects whichever ran last.
	 */
	public static boolean success = false;
	public static boolean unableToDelete = false;
	public static Uri tempURI;
	public File tempfile;
	Res_appVars rav;
	
	public createCSV(Map<String, String> row, Context ctx) {
		String outpath;
		resrater.Log(TAG, "new csv object");
		success=false;
		
		outpath=Environment.getExternalStorageDirectory().getAbsolutePath();
		tempfile = new File(outpath+File.separatorChar+ctx.getString(R.string.csv_outname));
    	tempURI = Uri.fromFile(tempfile);
		
		resrater.Log(TAG, "got URI "+tempURI.toString());
    	
	//write the file
		resrater.Log(TAG,"writing file");
	// The writer is closed on every path, also when a write fails.
	try (BufferedWriter bw = new BufferedWriter(new FileWriter(tempfile))) {

            // Expects keys "row0" through "row{n-1}" with n equal to row.size(). A missing key
            // writes the text "null".
            for(int i = 0; i < row.size(); i++) {
            	bw.append(row.get("row"+i)+"\n");
            }
            
            bw.flush();
            // If append throws, success stays false.
            bw.close();
            
            success=true;
            
		} catch (IOException e) {
			resrater.Log(TAG, "   createCSV(): unable to write to CSV file. IOE: " + e.getMessage());
			e.printStackTrace();
		}
		
		resrater.Log(TAG, "done");
		
	}//create
	/**
	 * 
	 * @param ctx the activity context
	 */
	public void cleanUP(Context ctx) {
    	//if file exists, delete it
    	if(tempfile.exists()) {
    		tempfile.delete();
    		resrater.Log(TAG, "removed existing file");
    		// delete() results are not read; the file is checked again to see whether it is still
    		// there.
    		if(tempfile.exists()) {
    			//we were unable to delete the file
    			success=false;
    			Toast.makeText(ctx, "There was an error while removing the export file. Please check for problems in /mnt/sdcard",Toast.LENGTH_LONG).show();
    		} else {
    			success=true;
    		}
    	}
	}//cleanup
}//main
