/*
 * Reads a whole text file into one string. The file is read either through the reader
 * IOManagerUtils supplies or through SampleDataReader, which resolves paths under the application
 * directory. Lines are decoded as UTF-8 and joined with their line breaks dropped.
 */
package com.ixrotor.utils;

import com.ixrotor.ngr.data.IOManagerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReadFile
{
 
   /**
    * Any failure is printed, and the text read so far, or an empty string, is returned.
    */
   public static String getCustomFileContent(String filepath)
   {

	   BufferedReader bufReader = null;
	   String rlt = "";
	   IDataReader reader = null;
	   try
       {
		  reader  = IOManagerUtils.getReader();
		  bufReader = new BufferedReader(new InputStreamReader(reader.getInputStream(filepath),"UTF-8"));
		  String temp = "";
		  while ((temp = bufReader.readLine()) != null)
		  {
			  // Line terminators are discarded, so 'a' and 'b' on two lines come back as ab.
			  rlt += temp;
		  }
	   }
	   catch (Exception e)
       {
			e.printStackTrace();
	   }
	   finally
       {
		   if (bufReader != null)
           {
			   try
               {
				   bufReader.close();
			   }
			   catch (IOException e)
               {
				   e.printStackTrace();
			   }
		   }
		   reader.close();
	   }

	   return rlt;
   }
   
   public static String getFileContent(String filepath)
   {

	   BufferedReader bufReader = null;
	   String rlt = "";
	   IDataReader reader = null;
	   try
       {
		  // If the file is missing, SampleDataReader returns null, the InputStreamReader
		  // constructor throws, and the method returns an empty string.
		  reader  = new SampleDataReader();
		  bufReader = new BufferedReader(new InputStreamReader(reader.getInputStream(filepath),"UTF-8"));
		  String temp = "";
		  while ((temp = bufReader.readLine()) != null)
		  {
			  rlt += temp;
		  }
	   }
	   catch (Exception e)
       {
			e.printStackTrace();
	   }
	   finally
       {
		   if (bufReader != null)
           {
			   try
               {
				   bufReader.close();
			   }
			   catch (IOException e)
               {
				   e.printStackTrace();
			   }
		   }
		   reader.close();
	   }

	   return rlt;
   }	   
   
	/**
	 * Uses the path as given, not resolved against the application directory, and returns false
	 * both for a missing file and for one that cannot be read.
	 */
	public static boolean getFileIsExist(String filepath){

		File file = new File(filepath);

		return file
				.canRead();
	}
 
 
}
