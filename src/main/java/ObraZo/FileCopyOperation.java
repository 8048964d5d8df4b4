/*
 * Copies a file or a directory tree through the file service obtained from the procedure context.
 * execute reads and resolves the inputs and decides whether the source is a single file, a
 * directory or a wildcard pattern. It then makes sure the destination directory exists and calls
 * copyFile or copyDirectory. The helpers read the state that execute leaves in the fields (file
 * service, context, mask, force and recurse flags), so they only work after execute has set it.
 * Each copied file and each created directory is reported through the context's outputs.
 */
package ObraZo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileCopyOperation implements Procedure
{
  /**
   * The source directory to copy from, or the source file itself.
   */
  String m_Source = null;
  String m_SourceMask = null;
  boolean m_SourceIsFile = false;
  /**
   * Set from the force input; it allows both creating missing destination directories and
   * replacing existing files.
   */
  boolean m_Overwrite = false; // create destination
  boolean m_Recurse = false;

  ProcedureContext m_Context = null;
  FileService m_FS = null;

  /**
   * The procedure's namespace, inputs and outputs, returned as one rsb:info string.
   */
  public String getDescription()
  {
    return "<rsb:info desc='Copies a file or directory to the path specified.'>"
        + "<ns prefix='file' name='http://www.ns.example/ns?FileOps/2.0'/>"
        + "<input name=force desc='If force is set to true, the operation will create missing directories.' values='true,false' def='true'/>"
        + "<input name=source desc='The name of the file to be copied.' required=true/>"
        + "<input name=destination desc='The name of the file after copying.' required=true/>"
        + "<input name=mask desc='The pattern that will be used to select the entries to be copied.' default='*'/>"
        + "<input name=recurse desc='Recursively copy files and directories. In this case the destination is assumed to be a directory.' values='false,true' defaul='false'/>"
        + "<output name=source desc='The full path of the source file.'/>"
        + "<output name=destination desc='The full path of the destination file.'/>"
        + "</rsb:info>";
  }

  public void execute(ProcedureContext ctx) throws ProcedureException
  {

    m_Context = ctx;

    // Variable initialization
    m_SourceIsFile = false;
    m_Overwrite = BoolParser.parse(ctx.getInput("force"));
    m_Recurse = BoolParser.parse(ctx.getInput("recurse"));

    String source = null, destination = null;
    try
    {
      // Both paths are resolved by the context, then URL-decoded as UTF-8.
      source = ctx.resolvePath(ctx.getInput("source"));
      source = IoUtils.urlDecode(source, "utf-8");

      destination = ctx.resolvePath(ctx.getInput("destination"));
      destination = IoUtils.urlDecode(destination, "utf-8");
    }
    catch(UnsupportedEncodingException ex)
    {
      throw new ProcedureException("file:copy", IoUtils.errorText(ex));
    }

    // Check the mask column, I bet we will need it sooner or later
    m_SourceMask = ctx.getInput("mask");

    FileService fs = (ServiceHost) ctx.getService("file.service");
    m_FS = fs;

    // The comparison runs after decoding, so two spellings that decode to the same string are
    // refused too.
    if(source.equals(destination))
    {
      IoUtils.fail("The source path must be different from the destination.");
    }

    if(source.indexOf('*') != -1 || source.indexOf('?') != -1)
    {
      // This is a mask
      if(m_SourceMask == null || m_SourceMask.equals("*"))
      {
        m_Source = source;
        int i = m_Source.lastIndexOf(File.separator);
        if(i != -1)
        {
          m_Source = m_Source.substring(0, i);
        }

        try
        {
          m_SourceMask = fs.getMask(source);
        }
        catch(IOException ex)
        {
          throw new ProcedureException("file:copy", "Could not get source mask");
        }
      }
      else
      {
        // Reached when the mask input is something other than *, because the pattern already
        // supplies the mask.
        IoUtils.fail("Mask cannot be repeated both as part of the source path and as an input attribute.");
      }
    }
    else
    {
      // The source is a path or a file
      m_Source = source;

      try
      {
        // A missing source raises an IOException, so it reaches the same does-not-exist report as
        // a failing type lookup.
        if(!fs.exists(m_Source, ""))
        {
          throw new IOException();
        }
        if(fs.getType(m_Source, "").equals("file"))
        {
          m_SourceIsFile = true;
        }
      }
      catch(IOException ex)
      {
        IoUtils.fail("The source \"" + m_Source + "\" specified in file copy does not exist.");
      }
    }

    // For a single file, the destination is a file path. Its parent directory must already exist
    // or, with force, is created.
    if(m_SourceIsFile)
    {
      // Its ok lets make sure the destination path is a directory
      String destinationDir = destination;
      int i = destinationDir.lastIndexOf(File.separator);
      if(i != -1)
      {
        destinationDir = destinationDir.substring(0, i);
      }

      try
      {
        // see if the destination path is a directory
        if(!fs.exists(destinationDir, ""))
        {
          if(m_Overwrite)
          {
            // lets create the directory
            fs.createDirectory(destinationDir, "f");
          }
          else
          {
            IoUtils.fail("The destination directory \"" + destinationDir + "\" does not exist.");
          }
        }

        // ok now lets copy the damn file
        copyFile(m_Source, destination);
      }
      catch(IOException ex)
      {
        IoUtils.failWith(ex, "Unable to copy file \"" + m_Source + "\" to \"" + destination + "\". Error: " + IoUtils.errorText(ex) + ".");
      }
    }
    else
    {
      try
      {
        // Now lets check if the output is a file, its not ok if we are trying to 
        // move a directory to a file
        if(fs.getType(destination, "").equals("file") && fs.exists(destination, ""))
        {
          // A directory or pattern source cannot go to an existing file, since it may hold several
          // files.
          IoUtils.fail("The source specfied can be one or more files which cannot be copied to a single file.");
        }

        // Without force, a missing destination directory stops the copy; with force it is created.
        if(!fs.exists(destination, ""))
        {
          // ok guess what, we can move the file to a folder if the folder doesn't exist but the force
          // attribute is specified, in that case we create the folder and copy the file there
          if(m_Overwrite)
          {
            // lets create the directory
            fs.createDirectory(destination, "f");
          }
          else
          {
            IoUtils.fail("The destination directory \"" + destination + "\" does not exist.");
          }
        }

        // ok now lets copy the directory
        copyDirectory(m_Source, destination);
      }
      catch(IOException ex)
      {
        IoUtils.failWith(ex, "Unable to copy directory \"" + m_Source + "\" to \"" + destination + "\". Error: " + IoUtils.errorText(ex) + ".");
      }
    }
  }

  private void copyFile(String source, String outFile) throws IOException, ProcedureException
  {
      // check if destination is a file, if yes, check if file exists
      if(m_FS.exists(outFile, "") && m_FS.getType(outFile, "").equals("file"))
      {
        // An existing destination file is replaced only when force is on.
        if(!m_Overwrite)
        {
          throw new IOException("Cannot overwrite existing file " + outFile);
        }
      }

    m_FS.copy(source, outFile, "f");

    // The outputs are overwritten on each copy, so after a directory copy they name the last item
    // copied.
    m_Context.setOutput("source", source);
    m_Context.setOutput("destination", outFile);
    m_Context.addOutputItem(source, "File \"" + source + "\" was copied to \"" + outFile + "\" on " + IoUtils.timestamp() + ".");
  }

  private void copyDirectory(String directory, String destination) throws ProcedureException, IOException
  {
    // Copy the content ( recursively only if recurse )
    // but only files that match the mask
    FileEntry fe[] = m_FS.list(directory, "*", "all");

    // All entries are listed with the pattern *, so the mask is applied here and only to files;
    // directories always pass.
    for(int i = 0; i < fe.length; i++)
    {
      String childSource = fe[i].path;
      String childDestination = StringUtils.combinePath(destination, fe[i].name);

      // Child directories are created even when recurse is off, but their contents are copied only
      // when it is on.
      if(fe[i].type.equals("dir"))
      {
        // Create missing child directory
        if(!m_FS.exists(childDestination, ""))
        {
          m_FS.createDirectory(childDestination, "f");

          m_Context.setOutput("source", childSource);
          m_Context.setOutput("destination", childDestination);
          m_Context.addOutputItem(childSource, "Directory \"" + childSource + "\" was copied to \"" + childDestination + "\" on " + IoUtils.timestamp() + ".");
        }

        // Recursively add child
        if(m_Recurse)
        {
          copyDirectory(childSource, childDestination);
        }
      }
      else if(fe[i].type.equals("file"))
      {
        if(m_SourceMask == null || StringUtils.matchesMask(fe[i].name, m_SourceMask))
        {
          // copy the file
          copyFile(childSource, childDestination);
        }
      }
    }
  }
}
