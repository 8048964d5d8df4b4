/*
 * Moves a file or directory through the "file.service" service. execute decodes both paths,
 * rejects identical ones and checks that the source exists. It then either moves one file after
 * ensuring its parent folder exists, or ensures the destination directory and recurses with
 * moveDirectory. The force input decides whether missing folders are created and adds the "f" flag
 * to moves. The fields carry context, service, force and source path from execute into the
 * helpers, and each call overwrites them.
 */
package ObraZo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileMoveProcedure implements Procedure {
	String sourcePath = null;
	boolean isFile = false;
	boolean force = false;
	ProcedureContext context = null;
	FileService fileService = null;

	public FileMoveProcedure() {}

  	public String getDescription() {
	return
	"<rsb:info desc='Moves a file or directory to the path specified.'>" +
		"<ns prefix='file' name='http://www.vendor.example/ns?FileOps/2.0'/>" +

		"<input name=force desc='If force is set to true, the operation will create missing directories.' values='true,false' def='true'/>" +
		"<input name=source desc='The source path to be moved.' required=true/>" +
		"<input name=destination desc='The destination to be moved to.' required=true/>" +

		"<output name=source desc='The full path of the source file.'/>" +
		"<output name=destination desc='The full path of the destination file.'/>" +
	"</rsb:info>";
  }

public void execute(ProcedureContext context) throws ProcedureException {
	this.context = context;
	isFile = false;
	// isFile is reset each time, since the instance keeps it between calls.
	force = BoolParser.isTrue(context.getInput("force"));

	String resolved, modifiedSource, modifiedDest;
    try {
		resolved = context.resolvePath(context.getInput("source"));
		// Each path is resolved first and then decoded as UTF-8, and the decoded forms are what
		// get compared and used.
		resolved = IoUtils.decode(resolved, "utf-8");
		modifiedSource = resolved;

		resolved = context.resolvePath(context.getInput("destination"));
		resolved = IoUtils.decode(resolved, "utf-8");
		modifiedDest = resolved;
	} catch(UnsupportedEncodingException enc) {
		throw new ProcedureException("file:move", IoUtils.messageOf(enc));
	}

    // This is exact string equality, so paths that differ only in spelling, such as separators or
    // case, are not caught here.
    if (modifiedSource.equals(modifiedDest)) {
		IoUtils.raise("The source path must be different from the destination.");
    }

	// The service is cast to DefaultFileService, so any other class registered under this name
	// causes a ClassCastException.
	FileService service = (DefaultFileService)context.getService("file.service");
	fileService = service;
	sourcePath = modifiedSource;

	try {
		// Every exists and getType call passes "" as the second argument.
		if (service.exists(sourcePath, "")) {
			if (service.getType(sourcePath, "").equals("file")) {
				isFile = true;
			}
		} else {
			IoUtils.raise("The source \"" + sourcePath + "\" specified in file move does not exist.");
		}
	} catch(IOException exi) {
		throw new ProcedureException("file:move", IoUtils.messageOf(exi));
    }

    if (isFile) {
    	// if the type is file you can move your source as normal
    	String destination = modifiedDest;
    	// The parent folder is everything before the last separator, so "/a/b/c.txt" checks
    	// "/a/b".
    	int sep = destination.lastIndexOf(File.separator);
    	if (sep != -1) { destination = destination.substring(0, sep); }

		try {
			if (!service.exists(destination,"")) {
				if (force) {
					service.createDirectory(destination, "f");
				} else {
					IoUtils.raise("The destination directory \"" + destination + "\" does not exist.");
				}
			}

			moveFile(sourcePath, modifiedDest);
		} catch (IOException exi) {
			IoUtils.raiseFrom(exi, "Unable to move file \"" + sourcePath + "\" to \"" + modifiedDest + "\". Error: " + IoUtils.messageOf(exi) + ".");
		}
    } else {
		// if the type is directory you must perform a recursive descent
		try {
			// A directory cannot be moved onto an existing file.
			if (service.getType(modifiedDest, "").equals("file") && service.exists(modifiedDest, "")) {
				IoUtils.raise("The source specfied can be one or more files which cannot be moved to a single file.");
			}

			if (!service.exists(modifiedDest, "")) {
				if (force) {
					service.createDirectory(modifiedDest, "f");
				} else {
					IoUtils.raise("The destination directory \"" + modifiedDest + "\" does not exist.");
				}
			}

			moveDirectory(sourcePath, modifiedDest);
		} catch (Exception exi) {
			IoUtils.raiseFrom(exi, "Unable to move directory \"" + sourcePath + "\" to \"" + modifiedDest + "\". Error: " + IoUtils.messageOf(exi) + ".");
		}
	}
}

/**
 * Each call sets the outputs, so after a directory move they describe the last item moved.
 */
private void moveFile(String path, String destination) throws IOException, ProcedureException {
	fileService.move(path, destination, force ? "f" : "");

	context.setOutput("source", path);
	context.setOutput("destination", destination);
	context.log(path, "File \"" + path + "\" was moved to \"" + destination + "\" on " + IoUtils.timestamp() + ".");
}

private void moveDirectory(String path, String destination) throws ProcedureException, IOException {
	// The destination is created with the "f" flag at every level, whatever the force input says.
	fileService.createDirectory(destination, "f");

	FileEntry[] entries = fileService.list(path, "*", "all");
	for (int i = 0; i < entries.length; i++) {
		FileEntry fileEntry = entries[i];
		// Child targets are built by appending the separator and the entry name to the
		// destination.
		String filename = destination + File.separator + fileEntry.name;

		if (fileEntry.type.equals("dir")) {
			// Subdirectories are moved depth-first, before their own outputs and log entry are
			// written.
			moveDirectory(fileEntry.path, filename);

			context.setOutput("source", fileEntry.path);
			context.setOutput("destination", filename);
			context.log(fileEntry.path, "Directory \"" + fileEntry.path + "\" was moved to \"" + filename + "\" on " + IoUtils.timestamp() + ".");
		} else if (fileEntry.type.equals("file")) {
			moveFile(fileEntry.path, filename);
		}
	}

	// The source directory is deleted only after its listed entries have been moved.
	fileService.delete(path,"");
}

/**
 * Strips one trailing separator and returns the last segment, so "/a/b/" gives "b". A path without
 * a separator gives "".
 */
private String baseName(String filePath)
{
	// strip trailing slash
	if (filePath.endsWith(File.separator)) {
		filePath = filePath.substring(0, filePath.length() - 1);
	}

	// everything after the last slash
	int sepPos = filePath.lastIndexOf(File.separator);
	if (sepPos != -1)
		return filePath.substring(sepPos+1);
	else
		return "";
}
}
