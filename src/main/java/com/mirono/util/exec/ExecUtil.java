/*
 * Copies helper executables and config files from the APK assets into the app's files directory,
 * then starts, checks or stops them through native MironoGLib calls keyed by the executable name.
 * runProgram copies and then executes the program. getAssetsFile skips the copy whenever the
 * destination already exists, so a changed asset takes effect only after deleteAssetsFile removes
 * the old copy. The copy helper returns 1 when the file is already present or was copied, and 0
 * when the asset is missing or empty or the copy failed.
 */
package com.mirono.util.exec;

import android.content.Context;
import android.util.Log;

import com.vooleglib.MironoGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 此类为业务处理类，比如从assets目录复制可执行程序到data目录
 * exec运行过程-----------------------------------------------------
 * 		从apk的assets中把可执行文件拷贝至data目录---->	MironoGLib.execute()
 * exec运行过程-----------------------------------------------------
 */
public class ExecUtil {
	private static String TAG = "ExecUtil";
	
	//-------------------------------执行文件名定义----------------------------------
	public static String MIRONO_AUTH  = "vooleauthd";
	/**
	 * Both this process and VLIVE_PROXY are stopped with signal 9, while MIRONO_AUTH goes through
	 * killExe.
	 */
	public static String MIRONO_PROXY = "videodaemon";
	public static String VLIVE_PROXY = "vliveagent";
	
	//------------判断可执行文件是否运行-----------(依赖底层接口)---------//
	/**
	 * 判断voole_auth进程是否运行
	 * @return	0：不存在
	 * 			非0：存在
	 */
	public static int findPidOfAuth(){
		// The name passed here must match the file name copied into the files directory, since the
		// same constant is used to start the process.
		return MironoGLib.isExeRunning(MIRONO_AUTH);
	}
	
	/**
	 * 判断voole_proxy进程是否运行
	 * @return	0：不存在
	 * 			非0：存在
	 */
	public static int findPidOfProxy(){
		return MironoGLib.isExeRunning(MIRONO_PROXY);
	}
	
	
	/**
	 *  判断vliveagent进程是否运行
	 * @return	0：不存在
	 * 			非0：存在
	 */
	public static int findPidOfVLiveAgent(){
		return MironoGLib.isExeRunning(VLIVE_PROXY);
	}
	
	
	//------------执行可执行文件-----------(依赖底层接口)---------//
	/**
	 * 运行vooleauth可执行文件
	 */
	public static void runMironoAuth(Context context){
		runProgram(context, MIRONO_AUTH);
	}

	/**
	 * 运行vooleproxy可执行文件
	 */
	public static void runMironoProxy(Context context){
		runProgram(context, MIRONO_PROXY);
	}
	
	
	/**
	 * 运行vliveagent可执行文件
	 */
	public static void runMironoVLiveAgent(Context	context){
		runProgram(context,VLIVE_PROXY);
	}
	
	
	//------------结束可执行文件-----------(依赖底层接口)---------//
	/**
	 * 结束vooleauth可执行文件
	 */
	public static void killMironoAuth(){
		MironoGLib.killExe(MIRONO_AUTH);
	}

	/**
	 * 结束vooleproxy可执行文件
	 */
	public static void killMironoProxy(){
		// Signal 9 is SIGKILL, which cannot be caught, so the process gets no chance to clean up.
		MironoGLib.killExeBySig(MIRONO_PROXY, 9);
	}
	
	
	/**
	 * 结束vliveagent可执行文件
	 */
	public static void killMironoVLiveAgent(){
		MironoGLib.killExeBySig(VLIVE_PROXY, 9);
	}
	
	
	
	/**
	 * 拷贝配置文件至相应的data目录
	 * @param context： 上下文
	 */
	public static void copyConfig(Context context){
		//配置文件名
		String assetsConfFile = "vooleauth.conf";
		String assetsConfFile2 = "voolert.conf";
		String destConfFile   = context.getFilesDir().toString() + "/" + "vooleauth.conf";
		String destConfFile2   = context.getFilesDir().toString() + "/" + "voolert.conf";
		// A missing config file is only logged, and the second file is still copied.
		if(getAssetsFile(context, assetsConfFile, destConfFile) == 0){
			Log.e(TAG, "Error: Can not found file: " + assetsConfFile +
					   ", this file is not needed?");
		}
		if(getAssetsFile(context, assetsConfFile2, destConfFile2) == 0){
			Log.e(TAG, "Error: Can not found file: " + assetsConfFile2 +
					   ", this file is not needed?");
		}
	}

	/**
	 *	运行指定的可执行文件
	 * @param context： 上下文
	 * @param programName：程序名
	 */
	private static void runProgram(Context context, String programName){
		//assets程序名
		String assetsfile = programName;
		//目的目录的程序名
		String tagFile = context.getFilesDir().toString() + "/" + programName;
		//复制程序
		if(getAssetsFile(context, assetsfile, tagFile) == 0){
			Log.e(TAG, "Error: Can not found file: " + assetsfile);
		}
		else{
			Log.i(TAG, "executing process " + tagFile);
			// The path passed here is the same path as tagFile, the copy that was just made.
			MironoGLib.execute(context.getFilesDir().toString() + "/" + programName);
			Log.i(TAG, "completed process " + tagFile);
		}
	}
	
	
	/**
	 * 把assets目录的指定文件复制到data的指定目录
	 * @param context： 上下文
	 * @param fileName：assets程序名
	 * @param tagFile：指定复制的位置
	 * 备注：				文件存在了就不再复制
	 */
	public static int getAssetsFile(Context context, String fileName, String tagFile){
		InputStream input = null;
		FileOutputStream output = null;
		try {
			File f = new File(tagFile);
			//判断文件是否存在，如果存在则不在复制
			if(f.exists())
				return 1;	//执行成功-----文件存在，不需要重新拷贝
			
			input = context.getAssets().open(fileName);
			// An asset that reports zero available bytes counts as a failure, and no destination
			// file is created.
			if(input.available() == 0)
				return 0;	//执行不成功----文件大小为0
			
			output = new FileOutputStream(tagFile);
			byte[] buffer = new byte[1024 * 4];
			int readLength;
			// The loop reads in 4 KB chunks and ends when read returns -1 at end of stream.
			while((readLength = input.read(buffer)) > 0){
				output.write(buffer, 0, readLength);
			}
			// Returning from inside try still runs the finally block, so both streams get closed
			// on success too.
			return 1;	//执行成功
		}catch (IOException ioe) {
			ioe.printStackTrace();
			// A partial copy would pass the exists check above next time.
			new File(tagFile).delete();
		}finally{
			// The output is closed before the input; a failing close is only printed and does not
			// change the value returned.
			try{
				if(output != null)
					output.close();
				if(input != null)
					input.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		return 0;	//执行不成功----读取或复制出错
	}
	
	
	/**
	 * 删除data目录下的指定文件
	 * @param context： 上下文
	 * @param programName：程序名
	 */
	public static boolean deleteAssetsFile(Context context, String programName){
		//目的目录的程序名
		String tagFile = context.getFilesDir().toString() + "/" + programName;
		File f = new File(tagFile);
		// A missing file returns false; otherwise the result is whatever File.delete reports.
		if(!f.exists())
			return false;
		return f.delete();	//执行成功或者失败
	}
}
