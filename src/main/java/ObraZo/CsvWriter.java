/*
 * Streams rows of metadata as CSV or TSV to the request's output. configure must run first: it
 * picks the separator from the request format, sets the download file name and may fix the column
 * list. Each writeData call appends one row, emits a header row of column titles on the first
 * call, then flushes the buffer to the output and empties it. writeError writes a two-field error
 * row in the same format.
 */
package ObraZo;

import java.util.Vector;

public class CsvWriter {
    
//---                                        
//* Public Constants/Members
//---

  public static final String EXCEL_MIME_TYPE = "application/vnd.ms-excel";
  public static final String TSV_MIME_TYPE = "text/tsv";

//---                                        
//* Private Members
//---

  private char m_Separator = ',';
  private StringBuffer m_Buffer = new StringBuffer();

  private boolean m_ExcludeRss = false;
  private String m_Line = "";
  /**
   * Column ids chosen on the first row; the field stays null until then, which is how writeRow
   * knows to emit the header.
   */
  private Vector m_Columns = null;
  private String m_LineSeparator = "\r\n";
  private int m_CurrentRow = 0;

  /**
   * Lower-cased ids from prov:columnnames; when none are configured, they are taken from the first
   * row's metadata.
   */
  private Vector m_SpecifiedColumns = null;

//---                                        
//* Private Methods
//---

  private void writeRow(MetadataView metaData) {

    if(m_Columns == null) {
      m_Columns = new Vector();

      if(m_SpecifiedColumns == null) {
        m_SpecifiedColumns = metaData.getColumnNames(null, false);
      }

      boolean first = true;
      for(int i=0; i<m_SpecifiedColumns.size(); i++) {
        String colId = (String) m_SpecifiedColumns.elementAt(i);
        ColumnInfo info = StringUtils.getColumnInfo(colId);
        // A column is kept only when getColumnInfo knows it, and rss-prefixed columns are dropped
        // only when ex_non_rss was requested.
        if(info != null 
          && (info.prefix == null
           || !info.prefix.equals("rss")
           || !m_ExcludeRss)) {
          if(!first) {
            m_Line += m_Separator;
          }
          else first = false;
          m_Columns.add(colId);
          m_Line += escapeValue(info.title);
        }
      }
      // The header ends with its own line separator, so the first data row follows it directly
      // without the row separator that writeData adds later.
      m_Buffer.append(m_Line);
      m_Buffer.append(m_LineSeparator);
    }

    for(int i=0; i< m_Columns.size(); i++) {
      if(i != 0) {
        m_Buffer.append(m_Separator);
      }
      String colId = (String) m_Columns.elementAt(i);
      // Every row gets the header's columns in the header's order, whatever this row's metadata
      // holds.
      m_Buffer.append(escapeValue(joinValues(metaData.getValues(colId, true))));
    }
  }

  private String escapeValue(String v) {

    String result = "";
    boolean quote = false;
    boolean escape = false;
    
    // Quoting is needed when the value holds the separator or a double quote. Example: a"b becomes
    // "a""b", and with a comma separator x,y becomes "x,y".
    if(v.indexOf(m_Separator) != -1) {
      quote = true;
    }
    if(v.indexOf('"') != -1) {
      escape = true;
    }

    if(quote || escape) {
      result += '"';
    }

    // Quotes are doubled, while CR and LF are dropped rather than quoted, so a value never spans
    // lines.
    for(int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      if(c == '"') {
        result += "\"\"";
      }
      else if(c != ProviderBase.CR_CHAR && c != ProviderBase.LF_CHAR) {
        result += c;
      }
    }

    if(quote || escape) {
      result += '"';
    }

    return result; 
  }

//---                                        
//* Public Methods
//---

  public void writeData(AppContext ctx, MetadataView metaData) throws ProcedureException {

    // Rows after the first are preceded by the line separator. writeError does not advance this
    // counter.
    if(m_CurrentRow != 0) {
      m_Buffer.append(m_LineSeparator);
    }

    writeRow(metaData);

    m_CurrentRow++;

    flushOutput(ctx);
  }

  public void finish(AppContext ctx) throws ProcedureException {

  }

  private void flushOutput(AppContext ctx) throws ProcedureException {
    try {
      // After writing, the buffer is replaced even when there is no output stream, so nothing is
      // held between rows.
      byte[] buff = TextConverter.encode(m_Buffer.toString());

      if(ctx.output != null) {
        // flush data to the console
        ctx.output.write(buff);
        ctx.output.flush();
      }

      // Clearing buffer to release used memory.
      m_Buffer = new StringBuffer();
    }
    catch(Exception ex) {
      throw new ProcedureException("rsb:console_repsonse" ,"Unable to write csv/tsv to the response." + "The write failed because of the following error." + ErrorMessages.getDetails(ex));
    }
  }

  private String joinValues(Vector values) {
    String result = "";
    if(values != null) {
      // A single value is returned as is, several are joined with single spaces, and null gives an
      // empty string.
      if(values.size() == 1) {
        result = (String) values.elementAt(0);
      }
      else {
        for(int i=0; i< values.size(); i++) {
          if(i!=0) {
            result += " ";
          }
          result += (String) values.elementAt(i);
        }
      }
    }
    return result;
  }

  public void writeError(AppContext ctx, ProcedureException ex) throws ProcedureException {
    // Output error message as a text row
    // to indicate that something gone wrong
    if(m_CurrentRow != 0) {
      m_Buffer.append(m_LineSeparator);
    }

    // The error code and message each pass through escapeValue, like data values.
    m_Buffer.append(escapeValue("rsb:ecode:: " + ex.getCode()));
    m_Buffer.append(m_Separator);
    m_Buffer.append(escapeValue("rsb:emessage:: " + ex.getMessage()));

    flushOutput(ctx);
  }

  public void configure(AppContext ctx) throws ProcedureException {
    String format = ctx.request.format;

    if(StringUtils.hasParameter("ex_non_rss", ctx.request)) {
      m_ExcludeRss = true;
    }

    // take filename from the query string
    String filename = null;
    String title = null;
    if(StringUtils.hasParameter("filename", ctx.request)) {
      String qs = ctx.request.queryString;
      // Adding 9 skips "filename=". Example: the query string a=1&filename=out.csv&b=2 gives
      // out.csv; with no later & the rest of the string is taken.
      int fstart = qs.indexOf("filename") + 9;
      int fend = qs.indexOf('&', fstart);
      if(fend > fstart) {
        filename = qs.substring(fstart, fend);
      }
      else {
        filename = qs.substring(fstart);
      }
    }
    // if filename is not present in the query string it must be
    // in rss:title
    else {
      // Without a filename parameter, the feed's rss:title names the file, with .csv or .tsv
      // appended.
      title = ctx.getFeedInfo().getValue("rss:title");
    }

    // Only the format csv gives commas; any other format gives tabs and a .tsv default name.
    if(format.equals("csv")) {
      String csvFile = "export.csv";
      if(filename != null) { 
        csvFile = filename;
      }
      else if(title != null) {
        csvFile = title + ".csv";
      }
      if (ctx.getObject("_httpheaders") != null) {
        ctx.getObject("_httpheaders").setHeader("Content-Disposition","attachment; filename=" + csvFile);
      }
      this.m_Separator = ',';
    }
    else {
      String tsvFile = "export.tsv";
      if(filename != null) { 
        tsvFile = filename;
      }
      else if(title != null) {
        tsvFile = title + ".tsv";
      }
      if (ctx.getObject("_httpheaders") != null) {
        ctx.getObject("_httpheaders").setHeader("Content-Disposition","attachment; filename=" + tsvFile);
      }
      this.m_Separator = '\t';
    }

    // Process prov:columnnames
    String cols = ctx.getProviderInfo().getValue("prov:columnnames");
    if(!StringUtils.isEmpty(cols)) {
      m_SpecifiedColumns = new Vector();
      for(String cur : StringUtils.split(cols, true, ',')) { // , for delimiter
        m_SpecifiedColumns.add(cur.toLowerCase());
      }
    }   
  }
}
