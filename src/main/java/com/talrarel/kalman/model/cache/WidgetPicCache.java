/*
 * Stores and reloads a list of AgentwaitactBo objects per widget and tag using Java object
 * serialization in the app data directory.
 */
package com.talrarel.kalman.model.cache;

import com.talrarel.kalman.model.bo.AgentWaitActs;
import com.talrarel.kalman.util.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class WidgetPicCache {
	
	@SuppressWarnings({ "unchecked" })
	public List<AgentWaitActs.AgentwaitactBo> getPiclist(String widget,int tag) {
		List<AgentWaitActs.AgentwaitactBo> piclist = null;
		ObjectInputStream in = null;
		FileInputStream fin = null;
		try {
			String dir = AppPaths.getDataDir();
			// The name is appended straight onto the data dir string; widget "home" and tag 2 give
			// home_piclist_2_widget_cache.dat, and savePicCache builds the same name.
			File f = new File(dir + widget+"_" + "piclist_" + tag + "_widget_cache.dat");
			if (!f.exists()) return null;
			fin = new FileInputStream(f);
			in = new ObjectInputStream(fin);
			// Any read or cast failure is printed and leaves piclist null, so callers get null
			// both for a missing file and for an unreadable one.
			piclist = (List<AgentWaitActs.AgentwaitactBo>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the ObjectInputStream also closes the FileInputStream under it, so only
				// one close is needed.
				if (in != null) {
					in.close();
				} else if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return piclist;
	}
	
	
	public void savePicCache (String widget,int tag,List<AgentWaitActs.AgentwaitactBo> piclist) {
		ObjectOutputStream out = null;
		try {
			String dir = AppPaths.getDataDir();
			File dirfile = new File(dir);
			if (!dirfile.exists())
				dirfile.mkdirs();
			if (piclist != null) {
				String path = dir + widget+"_" + "piclist_" + tag
						+ "_widget_cache.dat";
				File f = new File(path);
				out = new ObjectOutputStream(new FileOutputStream(f));
				out.writeObject(piclist);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

}
