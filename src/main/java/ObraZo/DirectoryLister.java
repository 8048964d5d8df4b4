/*
 * Lists the entries of a directory as procedure output rows. execute resolves and decodes the path
 * input, stores the context and the fileordir, mask and recurse choices in fields, and splits a
 * path containing * or ? into a parent directory and a mask. After the file service confirms the
 * path exists and is a directory, listDirectory walks it and writeEntries emits one set of outputs
 * and one pushed item per entry. Both methods read the fields that execute sets, so execute must
 * run first.
 */
package ObraZo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DirectoryLister implements Procedure, InfoProvider {

	private ProcedureContext context;
	/**
	 * execute clears includeFiles when fileordir is "dirs" and includeDirs when it is "files"; for
	 * "all", an empty value or anything else both stay true.
	 */
	private boolean includeFiles = true;
	private boolean includeDirs = true;
	private boolean recurse = false;
	private String mask = "*";

	public String getDescription() {
		return "<rsb:info desc='Lists the files and directories in the specified path.'>"+
			"<ns prefix='file' name='http://www.vendor.example/ns?FileOps/2.0'/>"+
			"<input name='path' desc='The path whose directories and files will be listed.' default='.' required=true/>"+
			"<input name='mask' desc='The pattern that will be used for filtering the result entries.' default='*'/>"+
			"<input name='recurse' desc='To list entries recursively.' default='false' values='false,true'/>"+
			"<input name='fileordir' desc='To list only files or directories.' default='all' values='all,files,dirs'/>"+
			"<output name='fullname' desc='The full path of the file or directory in the current entry.'/>"+
			"<output name='name' desc='The name of the file or directory in the current entry.'/>"+
			"<output name='mtime' desc='The time at which the file or directory in the current entry was written to.'/>"+
			"<output name='extension' desc='The extension of the entry.'/>" +
			"<output name='size' desc='The size of the file in bytes.'/>"+
			"<output name='isdir' desc='Whether the entry is a file or directory.'/>"+
			"</rsb:info>";
	}


	public void execute(ProcedureContext context) throws ProcedureException
	{
		String path;
		this.context = context;

		FileService fileService = (ServiceHost) context.getService("file.service");
		
		try {
	        // The path input is resolved by the context first and then decoded as UTF-8; only an
	        // unsupported encoding is caught here, and it is rethrown under the file:listDir name.
	        path = IoUtils.decode(context.resolvePath(context.getInput("path")),"utf-8");
	    } catch (UnsupportedEncodingException e) {
	        throw new ProcedureException("file:listDir", IoUtils.messageOf(e));
	    }		

		String fileOrDir = context.getInput("fileordir");
		// A missing fileordir becomes empty so the equals checks cannot hit null; empty matches
		// neither branch, so both kinds are listed.
		if (fileOrDir == null)
			fileOrDir = "";

		if (fileOrDir.equals("files"))
			includeDirs = false;
		else if (fileOrDir.equals("dirs"))
			includeFiles = false;

		mask = context.getInput("mask");
		recurse = BoolParser.parse(context.getInput("recurse"));

		// a wildcard in the path is taken as the mask, which then must not be given separately
		if (path.indexOf('*') != -1 || path.indexOf('?') != -1) {
			if (mask != null && !mask.equals("*"))
				IoUtils.fail("Mask cannot be repeated both as part of the source path and as an input attribute.");
			else {
				String fullPath = context.getInput("path");
		
				if (fullPath.endsWith(File.separator))
					fullPath = fullPath.substring(0,fullPath.length()-1);
				
				int idx = fullPath.lastIndexOf(File.separator);
				if(idx != -1) {
					path = context.resolvePath(fullPath.substring(0, idx));
					mask = fullPath.substring(idx + 1);
				}
				else
					IoUtils.fail("Can't find parent path and mask");
			}
		}

		try {
			if (!fileService.exists(path,"")) 
				IoUtils.fail("The source path \"" + path + "\" specified does not exist.");			

			else if (!fileService.getType(path,"").equals("dir")) 
				IoUtils.fail("The source path \"" + path + "\" specified is not a valid directory.");			
			
			listDirectory(path, fileService);
		} catch (IOException e) {
			IoUtils.fail(e,"Unable to list directory \"" + path +
				"\". Error: " + IoUtils.messageOf(e) + ".");
		}
	}

	public void onRow(ResultRow row) {}

	private void listDirectory(String path, FileService fileService) throws ProcedureException, IOException
	{
		if (includeFiles)
			writeEntries(fileService.list(path,mask,"file"));
		if (includeDirs)
			writeEntries(fileService.list(path,mask,"dir"));
		
			
		if (recurse) {
			// Subdirectories to recurse into are always listed with "*", so the mask filters only
			// the entries written, not which directories are descended. Each directory's files and
			// directories are written before its subdirectories are visited.
			FileEntry[] entries = fileService.list(path,"*","dir");
			if (entries != null) {
				for (int i=0; i<entries.length; i++)
					listDirectory(entries[i].fullName, fileService);
			}
		}
			
	}
	
	private void writeEntries(FileEntry[] entries) throws ProcedureException, IOException {
		if (entries == null)
			return;
			
		for (int i=0; i<entries.length; i++) {													   
			context.setOutput("name", entries[i].name);
			context.setOutput("fullname", entries[i].fullName);
			String extension = "";
            // The extension keeps the dot and starts at the last one: "a.tar.gz" gives ".gz",
            // "readme" gives "", and ".profile" gives the whole name.
            int index = entries[i].name.lastIndexOf('.');
            if (index >= 0)
            {
                extension = entries[i].name.substring(index);
            }
			context.setOutput("extension", extension);
			context.setOutput("ctime",  entries[i].ctime);
			context.setOutput("atime",  entries[i].atime);
			context.setOutput("mtime",  entries[i].mtime);
			context.setOutput("attributes",  entries[i].attributes);
			context.setOutput("size", (entries[i].type.equals("file")) ? ""+entries[i].size : "0");
			context.setOutput("isdir", (entries[i].type.equals("dir")) ? "true" : "false");
			context.setOutput("rss:guid", entries[i].fullName  + "-" + entries[i].timestamp);
			context.pushItem(entries[i].fullName, entries[i].name + (entries[i].type.equals("dir") ? " (directory)" : " (file)"));
		}
	}

}
