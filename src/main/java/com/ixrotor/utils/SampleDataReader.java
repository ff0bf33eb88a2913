/*
 * Implements IDataReader over the local file system, resolving every path by prefixing
 * PathUtils.getAppPhyPath() with no separator added. Paths are therefore expected to start with
 * one, or the prefix to end with one. It holds no open resources, so close does nothing.
 */
package com.ixrotor.utils;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SampleDataReader implements IDataReader
{

	/**
	 * Lists only the names of regular files directly inside the directory, without recursion. A
	 * missing path is printed and yields an empty list, as does an existing path that is not a
	 * directory.
	 */
	public List<String> getFileList(String path)
	{
		ArrayList<String> rlt = new ArrayList<String>();
		String filepath = PathUtils.getAppPhyPath() + path;
		File file = new File(filepath);
		try
		{
			if (!file.exists())
			{
				throw new FileNotFoundException("找不到文件目录！");
			}

			if (file.isDirectory())
			{
				String[] filelist = file.list();

				for (int i = 0; i < filelist.length; i++)
				{
					File readfile = new File(filepath + "/" + filelist[i]);
					if (!readfile.isDirectory())
					{
						rlt.add(readfile.getName());
					}
				}
			}

		}
		catch (FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
		}
		return rlt;
	}

	public void close()
	{
	}

	/**
	 * Returns null rather than throwing when the file is missing; a returned stream belongs to the
	 * caller, which must close it.
	 */
	public InputStream getInputStream(String path)
	{
		InputStream rlt = null;
		try
		{

			path = PathUtils.getAppPhyPath() + path;
			File file = new File(path);
			if (file.exists())
			{
				rlt = new FileInputStream(path);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return rlt;
	}

	/**
	 * Always returns null; no modification time is tracked.
	 */
	public Date getFileLastModifyTime(String filePath)
	{
		return null;
	}

}
