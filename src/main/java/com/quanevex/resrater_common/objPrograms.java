package com.quanevex.resrater_common;

/**
 * Object model that contains specific information
 * about a given program including a global
 * database record ID. 
 * <br> 
 *<br>
 * recId 	Unique database record index
 * programId	Program ID
 * stateName	State name
 * progName	Program name
 * cityName	City name
 * typeCampus	Campus type
 * 
 */
public class objPrograms 
{
	// global fields
	final String TAG = "** objPrograms **";
	
	/**
	 * -1 marks an id the constructor did not set; the five-argument constructor leaves programId
	 * at -1.
	 */
	private int recId = -1;
	private int programId = -1;
	private String stateName;
	private String progName;
	private String cityName;
	private String typeCampus;
	
	// average total for this program
	private double curAverage = 0.0;
	
	public objPrograms(	int rec,
						int programid,
						String state,
						String prog,
						String city,
						String type
						)
	{
		recId = rec;
		programId = programid;
		// Each string is trimmed, so a null argument throws here.
		stateName = new String(state.trim());
		progName = new String(prog.trim());
		cityName = new String(city.trim());
		typeCampus = new String(type.trim());
		
	}
	
	public objPrograms(
			int rec,
			String state,
			String prog,
			String city,
			String type
			)
	{
		recId = rec;
		stateName = new String(state.trim());
		progName = new String(prog.trim());
		cityName = new String(city.trim());
		typeCampus = new String(type.trim());
		
	}
	

	public int getProgId()
	{
		return programId;
	}
	
	public int getRecId()
	{
		return recId;
	}
	
	
	/**
	 * Returns state name
	 * 
	 * @return
	 */
	public String getState()
	{
		return stateName;
	}
	
	/**
	 * Returns program name
	 * 
	 * @return
	 */
	public String getName()
	{
		return progName;
	}
	
	/**
	 * Returns city name
	 * 
	 * @return
	 */
	public String getCity()
	{
		return cityName;
	}
	
	/**
	 * Returns campus type
	 * 
	 * @return
	 */
	public String getCampus()
	{
		return typeCampus;
	}


	public void setCurAverage(double avg) {
		curAverage = avg;
	}


	public double getCurAverage() {
		return curAverage;
	}
	
}
