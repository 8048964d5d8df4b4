package ObraZo;

import java.util.ArrayList;

/**
 * Represents a MySQL statement about Accounts.
 */
class AccountSqlStatement extends SqlStatement {

   private String     statementType;
   private String[]   arguments;
   
   /**
    * build a <code>AccountSqlStatement</code> from the current parser token
    * 
    * @param parser
    *           parser for the right SQL dialect
    * @throws Exception
    *            if the keyword is not recognized
    */
   public AccountSqlStatement(SqlParser parser) throws Exception {
      // SET PASSWORD, RENAME USER, CREATE USER and GRANT are parsed into statementType and
      // arguments. LOCK, COMMIT, ROLLBACK and UNLOCK are accepted without setting fields, so
      // getStatementType returns null and getArgumentCount 0. Any other keyword throws.
      Token kw = parser.current();  // make sure we have a recognized statement
      if (kw.equals("LOCK") || kw.equals("COMMIT") || kw.equals("ROLLBACK") || kw.equals("UNLOCK"))
         return;
      if (kw.equals("SET") && parser.peek().equals("PASSWORD")) {
         parser.next();
         parseSetPassword(parser);
         return;
      }
      if (kw.equals("RENAME") && parser.peek().equals("USER")) {
         parser.next();
         parser.next();
         parseRenameUser(parser);
         return;
      }
      if (kw.equals("CREATE") && parser.peek().equals("USER")) {
         parser.next();
         parseCreateUser(parser);
         return;
      }
      if (kw.equals("GRANT")) {
         parseGrant(parser, true);
         return;
      }
      throw ProcedureErrors.create("Macro", "Unrecognized keyword: '{0}'.", new Object[] { kw.text });
   }  // end constructor

   /**
    * The user name after FOR, with its host, is skipped, and an "=" after it. arguments[0] is
    * "PASSWORD", "OLD_PASSWORD" or "" for a bare value, and arguments[1] is the password text.
    */
   private void parseSetPassword(SqlParser parser) throws Exception {
      statementType = "SET PASSWORD";
      parser.expect("FOR");
      parser.next();
      parseUserName(parser);  // user name;
      if (parser.peek().equals("="))
         parser.next();
      Token kw = parser.next();
      arguments = new String[2];
      if (kw.equals("PASSWORD")) {
         arguments[0] = "PASSWORD";
         parser.expect("(");
         arguments[1] = parser.next().text;
         parser.expect(")");
      } else if (kw.equals("OLD_PASSWORD")) {
         arguments[0] = "OLD_PASSWORD";
         parser.expect("(");
         arguments[1] = parser.next().text;
         parser.expect(")");
      } else {
         // we assume a non-key word is actually a password and not something else here
         arguments[0] = "";
         arguments[1] = kw.text;
      }
   }  // end parseSetPassword()
   
   /**
    * Each "old TO new" pair adds two "user@host" entries, old first.
    */
   private void parseRenameUser(SqlParser parser) throws Exception {
      statementType = "RENAME USER";
      ArrayList res = new ArrayList();
      while (! parser.atEnd()) {
         String[] flds = parseUserName(parser);
         res.add(flds[0] + "@" + flds[1]);
         parser.expect("TO");
         parser.next();
         flds = parseUserName(parser);
         res.add(flds[0] + "@" + flds[1]);
         if (parser.next().equals(","))
            parser.next();
      }
      arguments = (String[]) res.toArray(new String[res.size()]);
   } // end parseRenameUser();

   /**
    * arguments holds user and host in [0] and [1], an IDENTIFIED BY value in [2], and an
    * IDENTIFIED BY PASSWORD value in [3]. Unused slots and empty text stay null. IDENTIFIED not
    * followed by BY throws.
    */
   private void parseCreateUser(SqlParser parser) throws Exception {
      arguments = new String[4];
      statementType = "CREATE USER";
      parser.next();
      String[] username = parseUserName(parser);
      arguments[0] = username[0];
      arguments[1] = username[1];
      Token     password;
      Token     nextKw = parser.next();
      if (nextKw.equals("IDENTIFIED") ) {
      	Token byKw = parser.next();
      	if (! byKw.equals("BY"))
      		throw ProcedureErrors.create("parseCreateUser", "There is an error in the SQL syntax; check the manual that corresponds to your '{0}' for the right syntax for SQL '{1}'", 
      				new Object[] {ServerInfo.productName, parser.getSql()});
         Token passwdKw = parser.next();
         if ( passwdKw.equals("PASSWORD") ) {
            password = parser.next();
            arguments[3] = (password.text.length() > 0) ?password.text :null;
         } else {
            arguments[2] = (passwdKw.text.length() > 0) ?passwdKw.text :null;
         }
      } 
   }  // end parseCreateUser()
   
   /**
    * Privilege tokens before ON are joined with no separator, e.g. SELECT and INSERT give
    * "SELECTINSERT". If the name after ON is followed by the forbidden word (TO when toForbidden,
    * otherwise FALSE), the name is kept as the function and the table becomes "TABLE". Tokens up
    * to REQUIRE go into arguments[3], and the rest of the statement is consumed.
    */
   private void parseGrant(SqlParser parser, boolean toForbidden) throws Exception {
      // get the list of priveleges
      String priveleges = null;
      String SQLfunction = null;
      String tablename = null;
      String reqOpts = null;
      statementType = "GRANT";
      StringBuilder priveBuilder = new StringBuilder();
      while (! parser.atEnd()) {
         Token nextKw = parser.next();
         if (nextKw.equals("ON"))
            break;
         priveBuilder.append(nextKw.text);
      }
      priveleges = priveBuilder.toString();
      String forbiddenWord = (toForbidden) ? "TO" : "FALSE";
      // next keyword is a SQL function name or a tablename
      tablename = parser.next().text;
      Token nextKw = parser.next();
      if (nextKw.equals(forbiddenWord)) {
         SQLfunction = tablename;
         tablename = "TABLE";
      } else SQLfunction = nextKw.text;
      // collect the tokens up to REQUIRE
      StringBuilder reqBuilder = new StringBuilder();
      while (! parser.atEnd()) {
         nextKw = parser.next();
         if (nextKw.equals("REQUIRE"))
            break;
         reqBuilder.append(nextKw.text);
      }
      reqOpts = reqBuilder.toString();
      arguments = new String[4];
      arguments[0] = (priveleges == null) ?"" :priveleges.toUpperCase();
      arguments[1] = tablename;
      arguments[2] = SQLfunction;
      arguments[3] = reqOpts;
      while (! parser.atEnd()) {
         parser.next();  // skip till the end of the statement
      }
   }  // end parseGrant()
   
   /**
    * A separate "@" token takes the next token as host. Otherwise the text is split on "@":
    * "bob@localhost" gives bob and localhost, and "bob" gives bob and "%". With more than one "@",
    * the text stays whole and the host stays null.
    */
   private String[] parseUserName(SqlParser parser) throws Exception {
      String[] ret = new String[2];
      ret[0] = parser.current().text;
      if (parser.peek().equals("@")) { // username like user@'%'
         parser.next();
         ret[1] = parser.next().text;
      } else {   // username like user@%
         String u = ret[0];
         if (u != null) {
            String[] u1 = u.split("@");
            if (u1.length == 2) {
               ret[0] = u1[0];
               ret[1] = u1[1];
            } else if (u1.length == 1) {
               ret[0] = u1[0];
               ret[1] = "%";
            }
         }
      }
      return ret;
   }  // end parseUserName;
   
   /**
    * @return the sql statementType of this SQL statement.
    */
   public String getStatementType() {
      return this.statementType;
   }

   /**
    * Returns 0 before any parse method has set arguments.
    */
   public int getArgumentCount() {
      return (arguments == null) ?0 :arguments.length;
   }

   public String getArgument(int index) {
      return arguments[index];
   }

}  // end class AccountSqlStatement()
