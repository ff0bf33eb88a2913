// Stand-in for the platform's IO manager: hands out the project's file reader and writer
// (FileDataReaderImpl / FileDataWriterImpl), a new one on each call.
package com.ixrotor.ngr.data;

import com.ixrotor.utils.FileDataReaderImpl;
import com.ixrotor.utils.FileDataWriterImpl;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.IDataWriter;

public class IOManagerUtils {

	public static IDataReader getReader() {
		return new FileDataReaderImpl();
	}

	public static IDataWriter getWriter() {
		return new FileDataWriterImpl();
	}
}
