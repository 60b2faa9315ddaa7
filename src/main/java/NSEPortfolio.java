/*
 * A stock and index-option portfolio tracker that keeps holdings, transactions, daily value
 * history, settings and a trial/registration marker in record stores. The constructor shows a
 * connection screen, probes a server and then checks the trial record. startApp loads settings,
 * rebuilds the holding arrays with listStocks and getoptions, totals them with updateportfolio and
 * updateoptions, and starts the getAllPrices fetcher. commandAction drives every screen, and most
 * of its branches end by re-listing records and recomputing totals. Many fields are parallel
 * arrays indexed together, so any code that reads them needs listStocks or getoptions to have run
 * first.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class NSEPortfolio extends MIDlet implements CommandListener {
 Display display = null;
 List menu = null;
 List choose = null;
 List list = null;
 Form input;
 Form sell;
 Form chart;
 Form registration;
 Form options;
 Form settings;
 Form connection;
 /**
  * Shared status line on the entry, options, sell and main screens; price fetches and trade
  * results write progress into it with setString.
  */
 Ticker ticker = new Ticker(
     "Enter Stock Symbol,"
     +"Stock Name,"
     +"Avg. Bought Price,"
     +"Bought Qty, "
     +"Watch Price Up, "
     +"Watch Price Down:");
 long downloaded = 0L;
 TextField Symbol;
 TextField BoughtAt;
 TextField Quantity;
 TextField TrackMin;
 TextField TrackMax;
 TextField Symbol1;
 TextField SoldAt;
 TextField Quantity1;
 TextField Symbol2;
 TextField email;
 TextField regcode;
 StringItem message;
 StringItem si_connect;
 TextField opt_date;
 TextField opt_strike;
 TextField opt_boughtat;
 TextField opt_qty;
 TextField frequency;
 TextField addcash;
 ChoiceGroup opt_choice;
 ChoiceGroup exchange;
 ChoiceGroup exchange_sell;
 ChoiceGroup exchangegoog;
 DateField BoughtOn;
 DateField SoldOn;
 DateField opt_boughton;
 Item mItem;
 /**
  * commandAction matches most of these commands by their label text rather than by identity, so
  * renaming a label changes which branch runs. The chart, symbol chart, getChart, options, pause
  * and settings commands are compared by reference.
  */
 static final Command backCommand = new Command("Back", Command.BACK, 0);
 static final Command refreshCommand = new Command("Resume Download", Command.SCREEN, 9);
 static final Command delDBCommand = new Command("Delete DB", Command.SCREEN, 6);
 static final Command saveCommand = new Command("Save", Command.OK, 2);
 static final Command exitCommand = new Command("Exit", Command.STOP, 3);
 static final Command deleteCommand = new Command("Delete", Command.ITEM, 0);
 static final Command delCommand = new Command("Delete Stock", Command.SCREEN, 7);
 static final Command buyCommand = new Command("Buy", Command.SCREEN, 0);
 static final Command sellCommand = new Command("Sell", Command.SCREEN, 2);
 static final Command chartCommand = new Command("Chart", Command.SCREEN, 3);
 static final Command symchartCommand = new Command("SymbolChart", Command.SCREEN, 4);
 static final Command getchartCommand = new Command("getChart", Command.SCREEN, 1);
 static final Command registerCommand = new Command("Register", Command.SCREEN, 1);
 static final Command optionsCommand = new Command("Nifty Options", Command.SCREEN, 5);
 static final Command pauseCommand = new Command("Pause Download", Command.SCREEN, 8);
 static final Command settingCommand = new Command("Settings", Command.SCREEN, 10);
 String currentMenu = null;
 /**
  * Record IDs of the holding records in the portfolio store, parallel to symbols; updateStock and
  * deleteRecord use them to rewrite or drop one holding.
  */
 int[] indices;
 /**
  * Holds the next transaction record ID, taken just before a buy or sell is written; that value is
  * also saved as the holding's index field.
  */
 int incr = 1;
 int[] qty;
 /**
  * Record store wrappers: transactions, holdings, daily portfolio history, daily option history,
  * trial marker, option holdings and settings.
  */
 storeData db = null;
 storeData portfoli = null;
 storeData portfolihistory = null;
 storeData o_portfolihistory = null;
 storeData timebomb = null;
 storeData option_db = null;
 storeData db_setting = null;
 /**
  * Stock totals recomputed by updateportfolio: current value, cost basis and percentage gain, each
  * truncated to two decimals.
  */
 double portfolio = 0d;
 double boughtval = 0d;
 double perc = 0d;
 double o_portfolio = 0d;
 double o_boughtval = 0d;
 double o_perc = 0d;
 /**
  * Parallel holding arrays filled by listStocks, where slot i of each array describes the same
  * portfolio record.
  */
 double[] boughtat;
 double[] watchup;
 double[] watchdown;
 double[] price;
 String[] boughton;
 /**
  * Raw daily history records, reloaded at the end of updateportfolio and handed to the chart
  * screen.
  */
 String[] history;
 String[] o_history;
 String[] exchangename;
 showChart sl;
 MainScreen ms;
 String[] symbols;
 String[] theStock;
 String[] name;
 /**
  * Raw transaction records shown in the delete list; list position i and stocks[i] refer to the
  * same record.
  */
 String[] stocks = null;
 String platform = "";
 /**
  * Device identifier read from a platform property, or a fixed fallback string; the registration
  * check builds its expected code from it.
  */
 String imei = "";
 /**
  * Parallel option-holding arrays filled by getoptions from records of the form
  * date,strike,type,boughton,price,qty,lastprice,id.
  */
 String[] o_date;
 String[] o_strike;
 String[] o_option;
 String[] o_boughton;
 int[] o_ids;
 int[] o_qty;
 /**
  * Download interval in seconds, 60 by default, replaced by the first field of the settings
  * record.
  */
 int freq = 60;
 double[] o_btat;
 double[] o_price;
 /**
  * Available cash: a buy lowers it (never below zero) and a sale adds the proceeds. perccash is
  * the gain over cost plus cash, and profitbooked is the total realized gain from sales.
  */
 double cash = 0d;
 double perccash = 0d;
 double profitbooked = 0d;
 /**
  * Screens are shown only when Registered is true or timebombactive is false; the trial check in
  * the constructor sets timebombactive.
  */
 boolean Registered = false;
 boolean firsttime = true;
 boolean timebombactive = false;
 /**
  * Set to false when neither server probe returns "1"; startApp then skips loading entirely, and
  * only the connection screen with Exit remains.
  */
 boolean connected = true;
 getAllPrices get;
 connecturl cu;

 /**
  * Builds every input field, shows the connection screen, blocks until one of two servers answers
  * "1", then reads the device identifier and evaluates the trial record to decide between normal
  * use, the registration form and first-run settings.
  */
 public NSEPortfolio() {
     Symbol = new TextField("*Symbol", "", 40, TextField.ANY);
     Symbol1 = new TextField("*Symbol", "", 40, TextField.ANY);
     Symbol2 = new TextField("*Symbol", "", 40, TextField.ANY);
     BoughtAt = new TextField("*Price", "", 40, TextField.DECIMAL);
     SoldAt = new TextField("*Price", "", 40, TextField.DECIMAL);
     Quantity = new TextField("*Quantity", "", 40, TextField.NUMERIC);
     Quantity1 = new TextField("*Quantity", "", 40, TextField.NUMERIC);
     TrackMin = new TextField("Track Min", "", 40, TextField.DECIMAL);
     TrackMax = new TextField("Track Max", "", 40, TextField.DECIMAL);
     BoughtOn = new DateField("*Date", DateField.DATE_TIME);
     SoldOn = new DateField("*Date", DateField.DATE_TIME);
     email = new TextField("*e-mail ID", "", 40, TextField.ANY);
     regcode = new TextField("*Registration Code", "", 40, TextField.ANY);
     message = new StringItem(null, "Please Register");
     timebomb = new storeData("timebomb");
     db_setting = new storeData("setting");
     frequency = new TextField("Frequency (Seconds)", "", 50, TextField.NUMERIC);
     addcash = new TextField("Add Cash", "", 50, TextField.DECIMAL);
     opt_date = new TextField("Expiry Date DDMMMYYYY", "", 200, TextField.ANY);
     opt_strike = new TextField("Strike Price", "", 200, TextField.NUMERIC);
     opt_boughtat = new TextField("Bought At", "", 200, TextField.DECIMAL);
     opt_boughton = new DateField("*Date", DateField.DATE_TIME);
     opt_qty = new TextField("Quantity", "", 200, TextField.NUMERIC);
     String Categories[] = {"Call", "Put"};
     String exchanges[] = {"NSE India", "DSE Bangladesh"};
     String exchangesgoog[] = {"NSE", "BSE", "AMEX", "NASDAQ", "NYSE", "SHA"};
     // Image arrays are left with null entries, so the choice groups show text only.
     Image img[] = new Image[Categories.length];
     Image imgexch[] = new Image[exchanges.length];
     Image imgexchgoog[] = new Image[exchangesgoog.length];
     boolean bool[] = new boolean[Categories.length];
     opt_choice = new ChoiceGroup("Type", ChoiceGroup.POPUP, Categories, img);
     exchange = new ChoiceGroup("Exchange", ChoiceGroup.POPUP, exchanges, imgexch);
     exchange_sell = new ChoiceGroup("Exchange", ChoiceGroup.POPUP, exchanges, imgexch);
     exchangegoog = new ChoiceGroup("Exchange", ChoiceGroup.POPUP, exchangesgoog, imgexchgoog);
     opt_choice.setSelectedFlags(bool);

     int count = 0;
     String dat = "";
     Calendar cal = Calendar.getInstance();
     Date date = new Date();
     cal.setTime(date);
     // model and model1 are aligned by index: a platform string that contains model[i] selects the
     // property named model1[i].
     String model[] = {"okia", "ony", "otorola", "amsung", "GT", "iemens"};
     String model1[] = {"com.nokia.mid.imei", "com.sonyericsson.imei", "IMEI", "com.samsung.imei", "com.samsung.imei", "com.siemens.imei"};
     // get_connection creates si_connect lazily, so it must run before the setText calls below.
     Display.getDisplay(this).setCurrent(get_connection());
     String msg = "Connecting";
     si_connect.setText(msg);
     cu = new connecturl();
     cu.start("http://portfolio-primary.example/access.php");
     char ch = '.';
     int i = 0;
     String cnct = "";
     // Busy-waits on the connecturl worker and animates up to about eleven dots before starting
     // again from "Connecting".
     while (!cu.done) {
      msg = msg + ch;
      if (i > 10) {
       msg = "Connecting";
       i = 0;
      }
      i++;
      si_connect.setText(msg);
     }
     cnct = cu.getcontents().trim();
     System.out.println("Connection attempt 1 " + cnct);
     // Any reply other than the exact trimmed text "1" counts as a failure and triggers the backup
     // server.
     if (!cnct.equals("1")) {
      cu.start("http://portfolio-backup.example/access.php");
      msg = "Connecting";
      si_connect.setText(msg);
      ch = '.';
      i = 0;
      System.out.println("S= " + cu.s);
      while (!cu.done) {
       msg = msg + ch;
       if (i > 10) {
        msg = "Connecting";
        i = 0;
       }
       i++;
       si_connect.setText(msg);
      }
      cnct = cu.getcontents().trim();
      System.out.println("Connection attempt 2 " + cnct);
      if (!cnct.equals("1")) {
       si_connect.setText("Could not connect. Please exit and retry after some time");
       connected = false;
      }
     }
     if (connected) {
      try {
       platform = System.getProperty("microedition.platform");
       for (i = 0; i < model.length; i++) {
        // Because the test is > 0, the fragment must appear after the first character of the
        // platform string; the first match wins.
        if (platform.indexOf(model[i]) > 0) {
         imei = System.getProperty(model1[i]);
         break;
        }
       }
       System.out.println("Imei:" + imei);
       // Both a null property and an empty one fall back to the same fixed identifier, which keeps
       // the later charAt calls in range.
       if (imei == null) {
        imei = "38501600ABC567";
       }
       if (imei.equals("")) {
        imei = "38501600ABC567";
       }
       System.out.println("Imei:" + imei);
      } catch (Exception e) {
       e.printStackTrace();
       // A lookup failure does not stop startup; the error text is appended to imei instead.
       imei += "Error occured " + e.getMessage();
      }
      try {
       // The last trial record is either "d/m/y" after first launch, "d/m/y,email" once an email
       // has been saved, or ends in ",Registered" after a successful code entry.
       RecordEnumeration re = timebomb.enumerate();
       if (re.numRecords() > 0) {
        while (re.hasNextElement()) {
         count++;
         dat = new String(re.nextRecord());
         System.out.println(dat);
        }
        re = null;
        // indexOf > 0 works here because the marker always follows the date.
        if (dat.indexOf("Registered") > 0) {
         Registered = true;
        } else {
         if (dat.indexOf(",") > 0) {
          firsttime = false;
          Registered = false;
          // Parses day, month and year from the stored record; the month was written from
          // Calendar.MONTH, so it is zero-based and goes back through Calendar.MONTH unchanged.
          String date1 = dat.substring(0, dat.indexOf("/"));
          int start = dat.indexOf("/");
          String month = dat.substring(start + 1, dat.indexOf("/", start + 1));
          start = dat.indexOf("/", start + 1);
          String year = "";
          if (dat.indexOf(",", start + 1) > 0) {
           year = dat.substring(start + 1, dat.indexOf(",", start + 1));
          } else {
           year = dat.substring(start + 1, dat.length());
          }
          Calendar cal1 = Calendar.getInstance();
          cal1.setTime(date);
          cal1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date1));
          cal1.set(Calendar.MONTH, Integer.parseInt(month));
          cal1.set(Calendar.YEAR, Integer.parseInt(year));
          Date dat1 = cal1.getTime();
          // hours elapsed since the first launch
          long diff = (date.getTime() - dat1.getTime()) / (long) (1000 * 3600);
          // At five or more elapsed hours the trial expires, and only the registration form is
          // shown.
          if (diff >= 5) {
           timebombactive = true;
           if (get != null) {
            get.stop();
           }
           Display.getDisplay(this).setCurrent(get_frmRegistration());
          }
         } else {
          // A record with only a date has not yet had an email saved, so cash starts at 100000 and
          // the same five-hour limit applies.
          firsttime = true;
          Registered = false;
          cash = 100000d;
          String date1 = dat.substring(0, dat.indexOf("/"));
          int start = dat.indexOf("/");
          String month = dat.substring(start + 1, dat.indexOf("/", start + 1));
          start = dat.indexOf("/", start + 1);
          String year = dat.substring(start + 1, dat.length());
          Calendar cal1 = Calendar.getInstance();
          cal1.setTime(date);
          cal1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date1));
          cal1.set(Calendar.MONTH, Integer.parseInt(month));
          cal1.set(Calendar.YEAR, Integer.parseInt(year));
          Date dat1 = cal1.getTime();
          long diff = (date.getTime() - dat1.getTime()) / (long) (1000 * 3600);
          if (diff >= 5) {
           timebombactive = true;
           Display.getDisplay(this).setCurrent(get_frmRegistration());
          }
         }
        }
       } else {
        // No trial record yet: today's date is stored as the start of the trial, and the settings
        // form opens so the user can set the frequency and cash.
        timebomb.addNewStock("" + cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR));
        Display.getDisplay(this).setCurrent(get_frmSettings());
       }
      } catch (Exception e) {
       e.printStackTrace();
      }
     }
 }

 /**
  * Opens the data stores, loads frequency and cash from the settings records (the last record
  * wins), rebuilds stocks and options, and starts the background fetcher unless the trial has
  * expired.
  */
 public void startApp() throws MIDletStateChangeException {
     display = Display.getDisplay(this);
     if (connected) {
      try {
       db = new storeData("transactions");
       portfoli = new storeData("portfolio");
       portfolihistory = new storeData("porthist");
       o_portfolihistory = new storeData("o_porthist");
       option_db = new storeData("option_db");
      } catch (Exception e) {
       e.printStackTrace();
      }
      try {
       RecordEnumeration re = db_setting.enumerate();
       if (re.numRecords() > 0) {
        while (re.hasNextElement()) {
         String rc = new String(re.nextRecord());
         // A settings record is "freq,cash", or just "freq" with cash reset to zero.
         if (rc.indexOf(",") > 0) {
          freq = Integer.parseInt(rc.substring(0, rc.indexOf(",")));
          cash = Double.parseDouble(rc.substring(rc.indexOf(",") + 1));
         } else {
          freq = Integer.parseInt(rc);
          cash = 0d;
         }
        }
       }
       // The order matters: listStocks and getoptions size and fill the arrays that
       // updateportfolio and updateoptions sum.
       listStocks();
       updateportfolio();
       getoptions();
       updateoptions();
       if (Registered || !timebombactive) {
        get = new getAllPrices(this);
        get.start();
       }

      } catch (Exception e) {

       // Any load failure still brings up the main screen with whatever state exists.
       displaystocks();
      }
     }
 }

 /**
  * Closes the five data stores and stops the fetcher; errors are swallowed so a missing fetcher or
  * store does not abort the pause.
  */
 public void pauseApp() {
     display = null;
     choose = null;
     menu = null;
     try {
      db.close();
      portfoli.close();
      portfolihistory.close();
      o_portfolihistory.close();
      option_db.close();

      db = null;
      portfoli = null;
      get.stop();
     } catch (Exception e) {
     }
 }

 /**
  * Closes the transaction and holding stores, stops the fetcher and ends the MIDlet; failures are
  * ignored so notifyDestroyed always runs.
  */
 public void destroyApp(boolean unconditional) {
     try {
      db.close();
      portfoli.close();
      get.stop();
     } catch (Exception e) {
     }
     notifyDestroyed();
 }

 /**
  * Builds the registration form once; firsttime at build time decides between the email step
  * (Save) and the code step (Register). Both fields are cleared on every call.
  */
 public Form get_frmRegistration() {
     if (registration == null) {
      if (firsttime) {
       message.setText("To register enter your email ID and save."
         + " Payment Invoice will be sent to your email."
         + " On receipt of payment Registration Code will be sent to your email.");
       registration = new Form("Registration", new Item[]{email, message});
       registration.addCommand(saveCommand);
      } else {
       message.setText("Please enter the exact Registration Code from your email. You would have received it if you have made the payment " + imei);
       registration = new Form("Registration", new Item[]{regcode, message});
       registration.addCommand(registerCommand);
      }
      registration.addCommand(exitCommand);
      registration.setCommandListener(this);
     }
     email.setString("");
     regcode.setString("");
     return registration;
 }

 /**
  * Cached settings form; the frequency and add-cash fields keep their last contents between
  * visits.
  */
 public Form get_frmSettings() {
     if (settings == null) {
      StringItem si = new StringItem(null, "Set the frequency for download of data. Each stock requires approximately 10KB of download");
      settings = new Form("Settings", new Item[]{frequency, addcash, si});
      settings.addCommand(saveCommand);
      settings.addCommand(delDBCommand);
      settings.setCommandListener(this);
     }
     return settings;
 }

 /**
  * Lazily builds the connection screen and its status item si_connect, which the constructor
  * updates while it waits.
  */
 public Form get_connection() {
     if (connection == null) {
      si_connect = new StringItem(null, "Connecting...");
      connection = new Form("connection", new Item[]{si_connect});
      connection.addCommand(exitCommand);
      connection.setCommandListener(this);
     }
     return connection;
 }

 /**
  * Returns the cached buy form, resetting every field and setting the date to now so each entry
  * starts blank on the first exchange.
  */
 public Form get_frmEntry() {
     if (input == null) {
      input = new Form("Entry", new Item[]{exchange, Symbol,
         BoughtOn, BoughtAt, Quantity, TrackMin, TrackMax});
      input.addCommand(saveCommand);
      input.addCommand(backCommand);
      input.setTicker(ticker);
      input.setCommandListener(this);

     }
     // Null out Fields
     exchange.setSelectedIndex(0, true);
     Symbol.setString("");
     BoughtAt.setString("");
     Quantity.setString("");
     TrackMin.setString("");
     TrackMax.setString("");
     BoughtOn.setDate(new Date());
     return input;
 }

 /**
  * Returns the cached option trade form with its fields reset; the quantity defaults to 50.
  */
 public Form get_frmOptions() {
     if (options == null) {
      options = new Form("options", new Item[]{opt_date,
         opt_strike, opt_choice, opt_boughton, opt_boughtat, opt_qty});
      options.addCommand(buyCommand);
      options.addCommand(sellCommand);
      options.addCommand(backCommand);
      options.setTicker(ticker);
      options.setCommandListener(this);

     }
     // Null out Fields
     opt_date.setString("");
     opt_strike.setString("");
     opt_choice.setSelectedIndex(0, true);
     opt_boughton.setDate(new Date());
     opt_boughtat.setString("");
     opt_qty.setString("50");
     return options;
 }

 /**
  * Cached intraday chart request form with the exchange reset to its first entry.
  */
 public Form get_symChart() {
     if (chart == null) {
      chart = new Form("Intraday Stock Chart", new Item[]{exchangegoog, Symbol2});
      chart.addCommand(getchartCommand);
      chart.addCommand(backCommand);
      chart.setCommandListener(this);
     }
     Symbol.setString("");
     exchangegoog.setSelectedIndex(0, true);
     return chart;
 }

 /**
  * Cached sell form with every field reset and the sale date set to now.
  */
 public Form get_frmSell() {
     if (sell == null) {
      sell = new Form("Sell", new Item[]{exchange_sell,
         Symbol1, SoldOn, SoldAt, Quantity1});
      sell.addCommand(saveCommand);
      sell.addCommand(backCommand);
      sell.setTicker(ticker);
      sell.setCommandListener(this);

     }
     // Null out Fields
     exchange_sell.setSelectedIndex(0, true);
     Symbol1.setString("");
     SoldAt.setString("");
     Quantity1.setString("");
     SoldOn.setDate(new Date());
     return sell;
 }

 /**
  * Reads every holding record into theStock and resizes all parallel holding arrays to the record
  * count, then parses each record. It returns the number of records read.
  */
 public int listStocks() {
     int count = 0;
     try {
      RecordEnumeration re = portfoli.enumerate();
      exchangename = new String[re.numRecords()];
      indices = new int[re.numRecords()];
      qty = new int[re.numRecords()];
      boughton = new String[re.numRecords()];
      boughtat = new double[re.numRecords()];
      watchup = new double[re.numRecords()];
      watchdown = new double[re.numRecords()];
      price = new double[re.numRecords()];
      symbols = new String[re.numRecords()];
      theStock = new String[re.numRecords()];
      name = new String[re.numRecords()];
      while (re.hasNextElement()) {
       count++;
       theStock[count - 1] = new String(re.nextRecord());
      }
      re = null;
     } catch (Exception e) {
      e.printStackTrace();
     }
     for (int i = 0; i < count; i++) {
      // Records without a comma are skipped, so their slots stay null or zero.
      if (theStock[i].indexOf(",") > 0) {
       boolean NSE = false;
       boolean DSE = false;
       int start = theStock[i].indexOf(",");
       // A holding record is symbol,exchange,name,boughtat,qty,watchdown,watchup,index,price. A
       // record with neither exchange tag is treated as NSE and parsed without the exchange field.
       if (theStock[i].indexOf("NSE") > 0) {
        NSE = true;
       } else if (theStock[i].indexOf("DSE") > 0) {
        DSE = true;
       } else {
        exchangename[i] = "NSE";
       }
       if (NSE || DSE) {
        exchangename[i] = theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1));
        start = theStock[i].indexOf(",", start + 1);
       }
       name[i] = theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1));
       start = theStock[i].indexOf(",", start + 1);
       boughtat[i] = Double.parseDouble(theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1)));
       start = theStock[i].indexOf(",", start + 1);
       qty[i] = Integer.parseInt(theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1)));
       start = theStock[i].indexOf(",", start + 1);
       watchdown[i] = Double.parseDouble(theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1)));
       start = theStock[i].indexOf(",", start + 1);
       watchup[i] = Double.parseDouble(theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1)));
       start = theStock[i].indexOf(",", start + 1);
       indices[i] = Integer.parseInt(theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1)));
       start = theStock[i].indexOf(",", start + 1);
       // The price is the last field, so it runs to the end of the string instead of to a comma.
       price[i] = Double.parseDouble(theStock[i].substring(start + 1, theStock[i].length()));
       symbols[i] = theStock[i].substring(0, theStock[i].indexOf(",")).trim();
       System.out.println(symbols[i]);
      }
     }
     return count;
 }

 /**
  * Loads option holdings the same way listStocks loads stocks, returning the record count.
  */
 public int getoptions() {
     int count = 0;
     try {
      RecordEnumeration re = option_db.enumerate();
      o_ids = new int[re.numRecords()];
      o_qty = new int[re.numRecords()];
      o_date = new String[re.numRecords()];
      o_strike = new String[re.numRecords()];
      o_option = new String[re.numRecords()];
      o_btat = new double[re.numRecords()];
      o_boughton = new String[re.numRecords()];
      o_price = new double[re.numRecords()];
      // Reuses theStock as scratch space, replacing the raw stock records that listStocks left
      // there.
      theStock = new String[re.numRecords()];
      while (re.hasNextElement()) {
       count++;
       theStock[count - 1] = new String(re.nextRecord());
      }
      re = null;
     } catch (Exception e) {
      e.printStackTrace();
     }
     for (int i = 0; i < count; i++) {
      if (theStock[i].indexOf(",") > 0) {
       int start = 0;
       // The date field starts at index 0, so start begins at 0 rather than at a comma.
       o_date[i] = theStock[i].substring(start, theStock[i].indexOf(",", start + 1));
       System.out.println("date " + o_date[i]);
       start = theStock[i].indexOf(",", start + 1);
       o_strike[i] = theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1));
       System.out.println("strike " + o_strike[i]);
       start = theStock[i].indexOf(",", start + 1);
       o_option[i] = theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1));
       System.out.println("option " + o_option[i]);
       start = theStock[i].indexOf(",", start + 1);
       o_boughton[i] = theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1));
       System.out.println("bton " + o_boughton[i]);
       start = theStock[i].indexOf(",", start + 1);
       o_btat[i] = Double.parseDouble(theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1)));
       System.out.println("btat " + o_btat[i]);
       start = theStock[i].indexOf(",", start + 1);
       o_qty[i] = Integer.parseInt(theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1)));
       System.out.println("qty " + o_qty[i]);
       start = theStock[i].indexOf(",", start + 1);
       o_price[i] = Double.parseDouble(theStock[i].substring(start + 1, theStock[i].indexOf(",", start + 1)));
       System.out.println("price " + o_price[i]);
       start = theStock[i].indexOf(",", start + 1);
       o_ids[i] = Integer.parseInt(theStock[i].substring(start + 1, theStock[i].length()));
       System.out.println("ids " + o_ids[i]);
      }
     }
     return count;
 }

 /**
  * Fetches one NSE quote through getPrice using the shared connection. From the returned table it
  * takes the name from [0][1] and the price from [3][1], then writes the holding record back under
  * its record ID. Non-NSE slots are left unchanged.
  */
 public void getprice(int i) {

     if (exchangename[i].equals("NSE")) {
      String s1[][] = null;
      getPrice g = new getPrice();
      ticker.setString("Fetching..." + symbols[i]);
      s1 = g.getData(symbols[i], cu);
      ticker.setString("Over..." + symbols[i]);
      System.out.println(s1[0][1]);
      price[i] = Double.parseDouble(s1[3][1]);
      ticker.setString(symbols[i] + "=" + price[i]);
      name[i] = s1[0][1];
      System.out.println(price[i]);
      String record =
        symbols[i]
        + "," + exchangename[i]
        + "," + name[i]
        + "," + boughtat[i]
        + "," + qty[i]
        + "," + watchdown[i]
        + "," + watchup[i]
        + "," + indices[i]
        + "," + price[i];
      System.out.println("indices=" + indices[i]);
      portfoli.updateStock(record, indices[i]);
      g = null;
     }
 }

 public void getpriceDSE() {
     String s1[][] = null;
     boolean DSE = false;
     for (int i = 0; i < symbols.length; i++) {
      if (exchangename[i].equals("DSE")) {
       DSE = true;
       break;
      }
     }
     if (DSE) {
      getPrice g = new getPrice();
      ticker.setString("Fetching...");
      // A single request covers every symbol. Row i of the reply lines up with symbols[i], giving
      // the name in column 0 and the price in column 1, and only DSE rows are used.
      s1 = g.getDataDSE(symbols, cu);
      ticker.setString("Over...");
      for (int i = 0; i < symbols.length; i++) {
       if (exchangename[i].equals("DSE")) {
        System.out.println(s1[i][1]);
        price[i] = Double.parseDouble(s1[i][1]);
        ticker.setString(symbols[i] + "=" + price[i]);
        name[i] = s1[i][0];
        System.out.println(price[i]);
        String record =
          symbols[i]
          + "," + exchangename[i]
          + "," + name[i]
          + "," + boughtat[i]
          + "," + qty[i]
          + "," + watchdown[i]
          + "," + watchup[i]
          + "," + indices[i]
          + "," + price[i];
        System.out.println("indices=" + indices[i]);
        portfoli.updateStock(record, indices[i]);
       }
      }
      g = null;
     }
 }

 /**
  * Refreshes option prices with one fetch per distinct expiry date: every later holding with the
  * same date is filled from that reply and marked done, so it is not fetched again.
  */
 public void o_getprice() {
     String s1[][] = null;
     boolean done[] = new boolean[o_date.length];
     for (int i = 0; i < done.length; i++) {
      done[i] = false;
     }
     for (int i = 0; i < o_date.length; i++) {
      if (!done[i]) {
       getOptions g = new getOptions();
       ticker.setString("Fetching..." + o_date[i] + o_strike[i] + o_option[i]);
       s1 = g.getData(o_date[i], cu);
       ticker.setString("Over..." + o_date[i] + o_strike[i] + o_option[i]);
       for (int j = i; j < o_date.length; j++) {
        if (o_date[j].equals(o_date[i])) {
         // The price is reset to zero first, so a strike missing from the reply is stored as 0.0.
         o_price[j] = 0d;
         for (int k = 0; k < s1.length; k++) {
          System.out.println("strike= " + s1[k][1]);
          // The leading space makes a match at the start of the strike text give an index above
          // zero. If several rows match, the last one wins.
          if ((" " + s1[k][1]).indexOf(o_strike[j]) > 0) {
           System.out.println("We got one option " + o_option[j]);
           // Calls take column 0 of the matching row and puts take column 2.
           if (o_option[j].equals("Call")) {
            o_price[j] = Double.parseDouble(s1[k][0]);
           } else {
            o_price[j] = Double.parseDouble(s1[k][2]);
           }
          }
         }
         System.out.println("price= " + o_price[j]);
         ticker.setString(o_date[j] + o_strike[j] + o_option[j] + "=" + o_price[j]);
         System.out.println(o_price[j]);
         String record = o_date[j] + "," + o_strike[j] + "," + o_option[j] + "," + o_boughton[j] + "," + o_btat[j] + "," + o_qty[j] + "," + o_price[j] + "," + o_ids[j];
         System.out.println("indices=" + o_ids[j]);
         option_db.updateStock(record, o_ids[j]);
         done[j] = true;
        }
       }
      }
     }
 }

 /**
  * Sums value and cost over all holdings, records the result as today's history entry, reloads the
  * history and shows the main screen. Example: 10 shares bought at 100 and now at 120 give
  * portfolio 1200, boughtval 1000 and perc 20.0.
  */
 public void updateportfolio() {
     portfolio = 0d;
     boughtval = 0d;
     for (int i = 0; i < symbols.length; i++) {
      portfolio += (qty[i] * price[i]);
      boughtval += (qty[i] * boughtat[i]);
     }
     if (boughtval > 0) {
      perc = (100d * (portfolio - boughtval) / (boughtval));
      perc = DecimalFormat(perc, "*.**");
      // Gain including realized profit, measured over cost plus cash. With cash 1000 and no booked
      // profit, the example above gives 100*200/2000 = 10.0.
      perccash = (100d * (portfolio - boughtval + profitbooked) / (boughtval + cash));
      perccash = DecimalFormat(perccash, "*.**");
      cash = DecimalFormat(cash, "*.**");
      boughtval = DecimalFormat(boughtval, "*.**");
      portfolio = DecimalFormat(portfolio, "*.**");
      profitbooked = DecimalFormat(profitbooked, "*.**");
     } else {
      perc = 0d;
     }
     System.out.println("Portfolio value " + portfolio + " ^ " + boughtval
       + " " + perc + "%");
     Date dat = new Date();
     Calendar cal = Calendar.getInstance();
     cal.setTime(dat);
     int count = 0;
     int next = 1;
     try {
      RecordEnumeration re = portfolihistory.enumerate();
      history = new String[re.numRecords()];
      while (re.hasNextElement()) {
       count++;
       history[count - 1] = new String(re.nextRecord());
      }
      re = null;
      // Each history record stores the ID it is about to receive as its last field, so a later
      // call can delete it by reading that field back.
      next = portfolihistory.recordStore.getNextRecordID();
      if (count >= 1) {
       // A blank last record is followed by a fresh entry without any date parsing.
       if (history[count - 1].equals("") && boughtval > 0) {
        portfolihistory.addNewStock("" + cal.get(Calendar.DAY_OF_MONTH)
          + "/" + cal.get(Calendar.MONTH)
          + "/" + cal.get(Calendar.YEAR)
          + "," + portfolio
          + "," + boughtval
          + "," + perc
          + ", Cash=" + cash
          + "," + perccash
          + ", Profitbooked=" + profitbooked
          + "," + next);
       } else {
        String date = history[count - 1].substring(0, history[count - 1].indexOf("/"));
        int start = history[count - 1].indexOf("/");
        String month = history[count - 1].substring(start + 1, history[count - 1].indexOf("/", start + 1));
        start = history[count - 1].indexOf("/", start + 1);
        String year = history[count - 1].substring(start + 1, history[count - 1].indexOf(",", start + 1));
        // Cash and booked profit are recovered from the last entry only when they are unset in
        // memory. The Cash= value runs up to the next comma.
        if (cash <= 0d && history[count - 1].indexOf("Cash=") > 0) {
         cash = Double.parseDouble(history[count - 1].substring(history[count - 1].indexOf("Cash=") + 5,
           history[count - 1].indexOf(",", history[count - 1].indexOf("Cash="))));
        }
        if (profitbooked == 0d && history[count - 1].indexOf("Profitbooked=") > 0) {
         profitbooked = Double.parseDouble(history[count - 1].substring(history[count - 1].indexOf("Profitbooked=") + 13,
           history[count - 1].indexOf(",", history[count - 1].indexOf("Profitbooked="))));
        }
        System.out.println(cash);
        int id = Integer.parseInt(history[count - 1].substring(history[count - 1].lastIndexOf(',') + 1, history[count - 1].length()));
        // today's entry is replaced rather than duplicated
        if (Integer.parseInt(year) == cal.get(Calendar.YEAR)
          && Integer.parseInt(month) == cal.get(Calendar.MONTH)
          && Integer.parseInt(date) == cal.get(Calendar.DAY_OF_MONTH)) {

         try {
          portfolihistory.recordStore.deleteRecord(id);
         } catch (RecordStoreException ex) {
          ex.printStackTrace();
         }

        }
        if (boughtval > 0) {
         portfolihistory.addNewStock("" + cal.get(Calendar.DAY_OF_MONTH)
           + "/" + cal.get(Calendar.MONTH)
           + "/" + cal.get(Calendar.YEAR)
           + "," + portfolio
           + "," + boughtval
           + "," + perc
           + ", Cash=" + cash
           + "," + perccash
           + ", Profitbooked=" + profitbooked
           + "," + next);
        }
       }
      } else {
       if (boughtval > 0) {
        portfolihistory.addNewStock("" + cal.get(Calendar.DAY_OF_MONTH)
          + "/" + cal.get(Calendar.MONTH)
          + "/" + cal.get(Calendar.YEAR)
          + "," + portfolio
          + "," + boughtval
          + "," + perc
          + ", Cash=" + cash
          + "," + perccash
          + ", Profitbooked=" + profitbooked
          + "," + next);
       }
      }
      // History is reloaded after the write, so showchart receives today's entry too.
      re = portfolihistory.enumerate();
      history = new String[re.numRecords()];
      count = 0;
      while (re.hasNextElement()) {
       count++;
       history[count - 1] = new String(re.nextRecord());
      }
      re = null;
     } catch (Exception e) {
      e.printStackTrace();
     }

     displaystocks();
 }

 /**
  * Same procedure as updateportfolio for option holdings, with a history record of
  * d/m/y,value,cost,perc,id and no cash fields.
  */
 public void updateoptions() {
     o_portfolio = 0d;
     o_boughtval = 0d;
     for (int i = 0; i < o_date.length; i++) {
      o_portfolio += (o_qty[i] * o_price[i]);
      o_boughtval += (o_qty[i] * o_btat[i]);
     }
     if (o_boughtval > 0) {
      o_perc = (100d * (o_portfolio - o_boughtval) / (o_boughtval));
      o_perc = DecimalFormat(o_perc, "*.**");
      o_boughtval = DecimalFormat(o_boughtval, "*.**");
      o_portfolio = DecimalFormat(o_portfolio, "*.**");
     } else {
      o_perc = 0d;
     }
     System.out.println("Options Portfolio value " + o_portfolio + " ^ " + o_boughtval
       + " " + o_perc + "%");
     Date dat = new Date();
     Calendar cal = Calendar.getInstance();
     cal.setTime(dat);
     int count = 0;
     int next = 1;
     try {
      RecordEnumeration re = o_portfolihistory.enumerate();
      o_history = new String[re.numRecords()];
      while (re.hasNextElement()) {
       count++;
       o_history[count - 1] = new String(re.nextRecord());
      }
      re = null;
      next = o_portfolihistory.recordStore.getNextRecordID();
      if (count >= 1) {
       if (o_history[count - 1].equals("") && o_boughtval > 0) {
        o_portfolihistory.addNewStock("" + cal.get(Calendar.DAY_OF_MONTH)
          + "/" + cal.get(Calendar.MONTH)
          + "/" + cal.get(Calendar.YEAR)
          + "," + o_portfolio
          + "," + o_boughtval
          + "," + o_perc
          + "," + next);
       } else {

        String date = o_history[count - 1].substring(0, o_history[count - 1].indexOf("/"));
        int start = o_history[count - 1].indexOf("/");
        String month = o_history[count - 1].substring(start + 1, o_history[count - 1].indexOf("/", start + 1));
        start = o_history[count - 1].indexOf("/", start + 1);
        String year = o_history[count - 1].substring(start + 1, o_history[count - 1].indexOf(",", start + 1));
        int id = Integer.parseInt(o_history[count - 1].substring(o_history[count - 1].lastIndexOf(',') + 1, o_history[count - 1].length()));

        if (Integer.parseInt(year) == cal.get(Calendar.YEAR)
          && Integer.parseInt(month) == cal.get(Calendar.MONTH)
          && Integer.parseInt(date) == cal.get(Calendar.DAY_OF_MONTH)) {

         try {
          o_portfolihistory.recordStore.deleteRecord(id);
         } catch (RecordStoreException ex) {
          ex.printStackTrace();
         }

        }
        if (o_boughtval > 0) {
         o_portfolihistory.addNewStock("" + cal.get(Calendar.DAY_OF_MONTH)
           + "/" + cal.get(Calendar.MONTH)
           + "/" + cal.get(Calendar.YEAR)
           + "," + o_portfolio
           + "," + o_boughtval
           + "," + o_perc
           + "," + next);
        }

       }
      } else {
       if (o_boughtval > 0) {
        o_portfolihistory.addNewStock("" + cal.get(Calendar.DAY_OF_MONTH)
          + "/" + cal.get(Calendar.MONTH)
          + "/" + cal.get(Calendar.YEAR)
          + "," + o_portfolio
          + "," + o_boughtval
          + "," + o_perc
          + "," + next);
       }
      }
     } catch (Exception e) {
      e.printStackTrace();
     }

     displaystocks();
 }

 /**
  * Builds the main screen and its ten commands once, then shows it only when the app is registered
  * or the trial is still running.
  */
 public void displaystocks() {
     if (ms == null) {
      ms = new MainScreen(this);

      ms.addCommand(buyCommand);
      ms.addCommand(chartCommand);
      ms.addCommand(sellCommand);
      ms.addCommand(symchartCommand);
      ms.addCommand(refreshCommand);
      ms.addCommand(delCommand);
      ms.addCommand(optionsCommand);
      ms.addCommand(exitCommand);
      ms.addCommand(pauseCommand);
      ms.addCommand(settingCommand);
      ms.setTicker(ticker);
      ms.setCommandListener(this);
     }
     if (Registered || !timebombactive) {
      display.setCurrent(ms);
     }
 }

 /**
  * Builds a fresh exclusive list of raw transaction records, so the list position matches the
  * index into stocks.
  */
 public void deleteStock() {
     list = new List("Delete Stocks", List.EXCLUSIVE);
     list.addCommand(backCommand);
     list.addCommand(deleteCommand);
     list.setCommandListener(this);
     int count = 0;
     try {
      RecordEnumeration re = db.enumerate();
      stocks = new String[re.numRecords()];
      while (re.hasNextElement()) {
       count++;
       stocks[count - 1] = new String(re.nextRecord());
      }
      re = null;
     } catch (Exception e) {
      e.printStackTrace();
     }
     for (int i = 0; i < stocks.length; i++) {
      list.append(stocks[i], null);
     }
     display = Display.getDisplay(this);

     if (Registered || !timebombactive) {
      display.setCurrent(list);
     }
 }

 /**
  * Truncates without rounding to as many decimals as the pattern has characters after its '.'. For
  * "*.**" the cut falls at the dot plus three characters, so 12.3456 becomes 12.34. Values printed
  * in exponent form are truncated by multiplying by 100 instead.
  */
 public double DecimalFormat(double d, String s) {
     String s1 = String.valueOf(d);
     if (s1.indexOf("E") > 0) {
      return (long) (d * 100) / 100d;
     }
     String s2 = s1.substring(0, s1.indexOf(".")
       + 1);
     s2 = s2 + s1.substring(s1.indexOf(".")
       + 1, Math.min(s1.length(), s1.indexOf(".")
       + s.length()
       - s.indexOf(".")));
     return Double.valueOf(s2).doubleValue();
 }

 /**
  * Dispatches each command by label or identity. Several label tests are independent ifs, so only
  * the form identity or title separates the two meanings of Save, Buy and Sell.
  */
 public void commandAction(Command c, Displayable d) {
     String[] userInput = new String[9];
     System.out.println(d + " " + d.getTitle());
     if (c.getLabel().equals("Exit")) {
      destroyApp(true);
     }
     // Reloads the last trial record into dat so the registered marker can be appended to it.
     if (c.getLabel().equals("Register")) {
      int count = 0;
      String dat = "";
      try {
       RecordEnumeration re = timebomb.enumerate();
       if (re.numRecords() > 0) {
        while (re.hasNextElement()) {
         count++;
         dat = new String(re.nextRecord());
        }
        re = null;
        if (dat.indexOf("Registered") > 0) {
         Registered = true;
        } else {
         if (dat.indexOf(",") > 0) {
          firsttime = false;
         } else {
          dat += "," + email.getString();
         }
        }
       }
      } catch (Exception e) {
       e.printStackTrace();
      }
      // expected code is built from selected characters of the device IMEI
      String reg_code = "";
      // Needs an imei of at least ten characters, otherwise charAt throws.
      reg_code = "" + imei.charAt((imei.length() - 6));
      reg_code += imei.charAt(4);
      reg_code += imei.charAt(9);
      reg_code += imei.charAt(1);
      reg_code += imei.charAt(6);
      reg_code += "UZT";
      reg_code += imei.charAt(3);
      reg_code += imei.charAt(5);
      // A '.' after the first character cuts the expected code short at that point.
      if (reg_code.indexOf(".") > 0) {
       reg_code = reg_code.substring(0, reg_code.indexOf("."));
      }
      if (regcode.getString().equals(reg_code)) {
       Registered = true;
       ticker = new Ticker("Successful Registration");
       registration.setTicker(ticker);
       try {
        // Assumes the newest trial record has the highest ID and replaces it with the same text
        // plus ",Registered".
        timebomb.recordStore.deleteRecord(timebomb.recordStore.getNextRecordID() - 1);
       } catch (Exception e) {
        e.printStackTrace();
       }
       timebomb.addNewStock(dat + ",Registered");
       // A new fetcher is created here, and the next Save on the entry form starts it. Clearing
       // registration makes the next get_frmRegistration call rebuild the form.
       if (Registered || !timebombactive) {
        get = new getAllPrices(this);
        timebomb = null;
        registration = null;
        Display.getDisplay(this).setCurrent(get_frmEntry());
       }
      } else {
       ticker = new Ticker("Unsuccessful Registration");
       registration.setTicker(ticker);
      }
      reg_code = null;
     }
     if (c.getLabel().equals("Save")) {
      // First registration step: the email is sent once, and the trial record gains ",email" only
      // after the reply contains "mail sent". Once the record has a comma, the form is treated as
      // being in the code step.
      if (d.getTitle().equals("Registration")) {
       if (get != null) {
        get.thread = null;
       }
       int count = 0;
       String dat = "";
       try {
        RecordEnumeration re = timebomb.enumerate();
        if (re.numRecords() > 0) {
         while (re.hasNextElement()) {
          count++;
          dat = new String(re.nextRecord());
          System.out.println(dat);
         }
         re = null;
         if (dat.indexOf("Registered") > 0) {
          Registered = true;
         } else {
          if (dat.indexOf(",") > 0) {
           firsttime = false;
          } else {
           SendMessage sm = new SendMessage();
           String mailsent = sm.sendmail(email.getString(), imei + ":" + platform, 1, cu, message);
           System.out.println("" + mailsent + ":" + email.getString() + " mail sent");
           if (mailsent.indexOf("mail sent") >= 0) {
            message.setText("email Sent... please check your email and make payment to Account number 000000000000, ICICI Bank, Account Holder: Jane Doe");
            dat += "," + email.getString();
            // Record IDs start at 1, so a next ID above 1 means a previous record exists to
            // replace.
            if (timebomb.recordStore.getNextRecordID() > 1) {
             timebomb.recordStore.deleteRecord(timebomb.recordStore.getNextRecordID() - 1);
            }
            timebomb.addNewStock(dat);
           } else {
            message.setText("Could not send.. please save again");
           }
          }
         }
        }
       } catch (Exception e) {
        e.printStackTrace();
       }
      }
      // userInput slots: 0 symbol, 1 date, 2 price, 3 qty, 4 track min, 5 track max, 6 transaction
      // ID, 7 last price, 8 exchange.
      if (d.getTitle().equals("Entry")) {
       userInput[0] = Symbol.getString().toUpperCase();
       userInput[1] = BoughtOn.getDate().toString();
       userInput[2] = BoughtAt.getString();
       userInput[3] = Quantity.getString();
       userInput[4] = TrackMin.getString();
       userInput[5] = TrackMax.getString();
       if (exchange.isSelected(0)) {
        userInput[8] = "NSE";
       } else {
        userInput[8] = "DSE";
       }
       try {
        // The next transaction record ID becomes both the transaction key and the holding's index
        // field.
        incr = db.recordStore.getNextRecordID();
       } catch (Exception e) {
        e.printStackTrace();
       }
       userInput[6] = String.valueOf(incr);
       userInput[7] = "0.0";
       boolean nodata = false;
       // Empty track limits default to the bought price; any other empty field cancels the save.
       for (int l = 0; l < 9; l++) {
        if (userInput[l].equals("")) {
         if (l == 4 || l == 5) {
          userInput[l] = userInput[2];
         } else {
          nodata = true;
          break;
         }
        }
       }
       if (!nodata) {
        // Transaction record format is id,exchange,symbol,date,price,qty, which the Delete branch
        // parses back.
        db.addNewStock(userInput[6] + "," + userInput[8] + "," + userInput[0]
          + "," + userInput[1] + "," + userInput[2]
          + "," + userInput[3]);
        // consolidate merges a matching holding into these values and deletes its old record, so
        // the add below replaces it.
        userInput = consolidate(userInput);
        portfoli.addNewStock(userInput[0] + "," + userInput[8] + "," + userInput[0]
          + "," + userInput[2] + "," + userInput[3]
          + "," + userInput[4] + "," + userInput[5]
          + "," + userInput[6] + "," + userInput[7]);
        // Cash falls by price times quantity and is floored at zero, with a prompt to add more.
        cash -= ((Double.parseDouble(BoughtAt.getString())) * Double.parseDouble(Quantity.getString()));
        if (cash < 0d) {
         cash = 0d;
         ticker.setString("Please add cash using Settings");
        }
        // The arrays are rebuilt before quoting. getprice fetches the last slot, and the DSE
        // refresh covers every DSE holding.
        listStocks();
        System.out.println(exchangename[symbols.length - 1]);
        getprice(symbols.length - 1);
        getpriceDSE();
        updateportfolio();
        get.start();
       }
      } else if (d.getTitle().equals("Sell")) {
       sell();
      } else if (d.getTitle().equals("Settings")) {
       // Replaces the newest settings record with "freq,newcash"; both fields must hold numbers,
       // or parseInt or parseDouble throws.
       try {
        db_setting.recordStore.deleteRecord(db_setting.recordStore.getNextRecordID() - 1);
       } catch (Exception e) {
        e.printStackTrace();
       }
       db_setting.addNewStock(frequency.getString() + "," + (cash + Double.parseDouble(addcash.getString())));
       freq = Integer.parseInt(frequency.getString());
       cash += Double.parseDouble(addcash.getString());
       if (get.thread == null) {
        get.start();
       }
       displaystocks();
      }
     }
     if (c.getLabel().equals("Back")) {
      // Leaving the chart restarts the fetcher; Back on the registration form exits the app.
      if (d == sl) {
       if (get.thread != null) {
        get.stop();
       }
       get.start();
       displaystocks();
      } else if (d.getTitle().equals("Registration")) {
       destroyApp(true);
      } else {
       if (get != null) {
        if (get.thread != null) {
         get.stop();
        }
        get.start();
       }
       displaystocks();
      }
     }
     // Only the first selected entry is handled, and the loop breaks after it.
     if (c.getLabel().equals("Delete")) {
      boolean b[] = new boolean[list.size()];
      for (int i = 0; i < list.size(); i++) {
       b[i] = list.isSelected(i);
       if (b[i]) {
        list.delete(i);
        // Parses the transaction id, then skips past the exchange to read the symbol; the two-step
        // loop moves start to the comma before the price.
        int index = Integer.parseInt(stocks[i].substring(0, stocks[i].indexOf(",")));
        System.out.println(stocks[i] + " index=" + index);
        int start = stocks[i].indexOf(",");
        start = stocks[i].indexOf(",", start + 1);
        System.out.println(stocks[i].substring(start + 1));
        String sym = stocks[i].substring(start + 1, stocks[i].indexOf(",", start + 1));
        System.out.println(stocks[i] + " symbol=" + sym);
        for (int j = 0; j < 2; j++) {
         start = stocks[i].indexOf(",", start + 1);

         System.out.println(stocks[i].substring(start + 1));
        }
        try {
         db.recordStore.deleteRecord(index);
         System.out.println("Record Deleted");

         double cost = Double.parseDouble(stocks[i].substring(start + 1, stocks[i].indexOf(",", start + 1)));
         start = stocks[i].indexOf(",", start + 1);
         int qty1 = Integer.parseInt(stocks[i].substring(start + 1, stocks[i].length()));
         for (int k = 0; k < symbols.length; k++) {
          if (sym.equalsIgnoreCase(symbols[k])) {
           // Removes the deleted purchase from the average. Example: 10 held at 100, deleting 4
           // bought at 110 gives (1000-440)/6 = 93.33 with 6 left. When the quantities are equal,
           // the double division gives a non-finite value, but the record is then deleted rather
           // than stored.
           boughtat[k] = ((boughtat[k] * qty[k]) - (qty1 * cost)) / (qty[k] - qty1);
           qty[k] = qty[k] - qty1;
           if (qty[k] > 0) {
            String record =
              symbols[k]
              + "," + exchangename[k]
              + "," + name[k]
              + "," + boughtat[k]
              + "," + qty[k]
              + "," + watchdown[k]
              + "," + watchup[k]
              + "," + indices[k]
              + "," + price[k];
            portfoli.updateStock(record, indices[k]);
           } else {
            portfoli.recordStore.deleteRecord(indices[k]);
           }
           break;
          }

         }
        } catch (RecordStoreException ex) {
         ex.printStackTrace();
        }
        // Stops after the first selected transaction is processed.
        break;
       }

      }
      listStocks();
      updateportfolio();
     }
     if (c.getLabel().equals("Buy")) {
      if (get != null) {
       get.stop();
      }
      System.out.println("thread stopped");
      // Buy on the main screen opens the stock entry form, while Buy on the options form records
      // an option trade.
      if (d == ms) {
       if (Registered || !timebombactive) {
        Display.getDisplay(this).setCurrent(get_frmEntry());
        Display.getDisplay(this).setCurrentItem(Symbol);
       }
      } else if (d == options) {
       String opt = "";
       if (opt_choice.getSelectedIndex() == 0) {
        opt = "Call";
       } else {
        opt = "Put";
       }
       Calendar cal = Calendar.getInstance();
       cal.setTime(opt_boughton.getDate());
       int id = 0;
       int num = 0;
       double prc = 0d;
       try {
        RecordEnumeration re = option_db.enumerate();
        while (re.hasNextElement()) {
         String record = new String(re.nextRecord());
         // A record matches when it contains the date, strike and type text; the leading space
         // makes a match at position 0 count.
         if ((" " + record).indexOf(opt_date.getString()) > 0
           && (" " + record).indexOf(opt_strike.getString()) > 0
           && (" " + record).indexOf(opt) > 0) {
          // Drops the first four fields, leaving price,qty,lastprice,id to parse.
          for (int i = 0; i < 4; i++) {
           record = record.substring(record.indexOf(",") + 1);
          }
          prc = Double.parseDouble(record.substring(0, record.indexOf(",")));
          int start = record.indexOf(",");
          num = Integer.parseInt(record.substring(start + 1, record.indexOf(",", start + 1)));
          start = record.indexOf(",", start + 1);
          start = record.indexOf(",", start + 1);
          id = Integer.parseInt(record.substring(start + 1, record.length()));
         }

        }
       } catch (Exception e) {
        e.printStackTrace();
       }
       // No match leaves id at 0, so a new record is stored under the next record ID with its last
       // price at 0.0.
       if (id == 0) {
        try {
         id = option_db.recordStore.getNextRecordID();
        } catch (Exception e) {
         e.printStackTrace();
        }
        option_db.addNewStock(opt_date.getString() + "," + opt_strike.getString()
          + ".00," + opt
          + "," + cal.get(Calendar.DAY_OF_MONTH)
          + "/" + cal.get(Calendar.MONTH)
          + "/" + cal.get(Calendar.YEAR) + "," + opt_boughtat.getString() + ","
          + opt_qty.getString()
          + ",0.0," + id);
       } else {
        // Weighted average cost. Example: 50 held at 10 plus 50 bought at 20 gives (500+1000)/100
        // = 15 for 100 units.
        prc = ((prc * num) + (Double.parseDouble(opt_boughtat.getString()) * Integer.parseInt(opt_qty.getString()))) / (Integer.parseInt(opt_qty.getString()) + num);
        num = Integer.parseInt(opt_qty.getString()) + num;
        String record = opt_date.getString() + "," + opt_strike.getString()
          + "," + opt
          + "," + cal.get(Calendar.DAY_OF_MONTH)
          + "/" + cal.get(Calendar.MONTH)
          + "/" + cal.get(Calendar.YEAR) + "," + prc
          + "," + num
          + ",0.0," + id;
        option_db.updateStock(record, id);
       }
       getoptions();
       ms.show = 1;
       updateoptions();
       get.start();
      }
     }
     if (c.getLabel().equals("Sell")) {
      if (get != null) {
       get.stop();
      }
      if (d == ms) {
       if (Registered || !timebombactive) {
        Display.getDisplay(this).setCurrent(get_frmSell());
        Display.getDisplay(this).setCurrentItem(Symbol1);
       }
      } else if (d == options) {
       String opt = "";
       if (opt_choice.getSelectedIndex() == 0) {
        opt = "Call";
       } else {
        opt = "Put";
       }
       Calendar cal = Calendar.getInstance();
       cal.setTime(opt_boughton.getDate());
       int id = 0;
       int num = 0;
       double prc = 0d;
       try {
        RecordEnumeration re = option_db.enumerate();
        while (re.hasNextElement()) {
         String record = new String(re.nextRecord());
         if ((" " + record).indexOf(opt_date.getString()) > 0
           && (" " + record).indexOf(opt_strike.getString()) > 0
           && (" " + record).indexOf(opt) > 0) {
          for (int i = 0; i < 4; i++) {
           record = record.substring(record.indexOf(",") + 1);
          }
          prc = Double.parseDouble(record.substring(0, record.indexOf(",")));
          int start = record.indexOf(",");
          num = Integer.parseInt(record.substring(start + 1, record.indexOf(",", start + 1)));
          start = record.indexOf(",", start + 1);
          start = record.indexOf(",", start + 1);
          id = Integer.parseInt(record.substring(start + 1, record.length()));
         }

        }
       } catch (Exception e) {
        e.printStackTrace();
       }
       // A sale needs an existing holding with at least the sold quantity; otherwise only the
       // ticker warns.
       if (id != 0 && num >= Integer.parseInt(opt_qty.getString())) {
        if (num > Integer.parseInt(opt_qty.getString())) {
        // Backs the sold lots out of the average. Example: 100 at 15 selling 50 at 20 gives
        // (1500-1000)/50 = 10. Selling everything keeps the old price with a quantity of 0.
        prc = ((prc * num) - (Double.parseDouble(opt_boughtat.getString()) * Integer.parseInt(opt_qty.getString()))) / (num - Integer.parseInt(opt_qty.getString()));
        }
        num = num - Integer.parseInt(opt_qty.getString());
        String record = opt_date.getString() + "," + opt_strike.getString()
          + "," + opt
          + "," + cal.get(Calendar.DAY_OF_MONTH)
          + "/" + cal.get(Calendar.MONTH)
          + "/" + cal.get(Calendar.YEAR) + "," + prc
          + "," + num
          + ",0.0," + id;
        option_db.updateStock(record, id);
       } else {
        ticker.setString("You can not sell what you dont own");
       }
       getoptions();
       ms.show = 1;
       updateoptions();
       get.start();
      }
     }
     // Deletes and recreates the transaction, holding and both history stores; the option,
     // settings and trial stores are kept.
     if (c.getLabel().equals("Delete DB")) {
      try {
       ticker.setString("Deleting DB...");
       db.close();
       portfoli.close();
       portfolihistory.close();
       o_portfolihistory.close();
       RecordStore.deleteRecordStore("transactions");
       RecordStore.deleteRecordStore("portfolio");
       RecordStore.deleteRecordStore("porthist");
       RecordStore.deleteRecordStore("o_porthist");
       ticker.setString("Deleted DB...");
      } catch (RecordStoreException ex) {
       ex.printStackTrace();
      }
      try {
       db = new storeData("transactions");
       portfoli = new storeData("portfolio");
       portfolihistory = new storeData("porthist");
       o_portfolihistory = new storeData("o_porthist");
       ticker.setString("Created DB...");
      } catch (Exception e) {
      }
      listStocks();
      updateportfolio();
     }
     if (c.getLabel().equals("Delete Stock")) {
      if (get != null) {
       get.stop();
      }
      deleteStock();
     }
     // Marks the fetcher as started again, then rebuilds the arrays before restarting it.
     if (c.getLabel().equals("Resume Download")) {
      get.started = true;
      listStocks();
      get.start();
      updateportfolio();
     }
     if (c == chartCommand) {
      if (get != null) {
       get.stop();
      }
      showchart();
     }
     if (c == symchartCommand) {
      if (get != null) {
       get.stop();
      }
      if (Registered || !timebombactive) {
       Display.getDisplay(this).setCurrent(get_symChart());
      }
     }
     if (c == getchartCommand) {
      try {
       if (get != null) {
        get.stop();
       }
       // Requests a chart image for the chosen exchange and symbol; a network error becomes a text
       // item in its place.
       Image image = loadImage("http://www.google.com/finance/chart?tlf=12&q=" + exchangegoog.getString(exchangegoog.getSelectedIndex()) + ":" + Symbol2.getString() + "&ebp=1");
       mItem = new ImageItem(null, image, ImageItem.LAYOUT_EXPAND, null);
      } catch (IOException ioe) {
       mItem = new StringItem(null, ioe.toString());
      }
      // The form holds two input items, so anything at index 2 is the previous result and is
      // removed before the new one is appended.
      if (chart.size() > 2) {
       chart.delete(2);
      }
      chart.append(mItem);

      if ((Registered || !timebombactive) && Display.getDisplay(this).getCurrent() != chart) {
       Display.getDisplay(this).setCurrent(chart);
      }
     }
     if (c == optionsCommand) {
      if (Registered || !timebombactive) {
       Display.getDisplay(this).setCurrent(get_frmOptions());
      }
     }
     // Clears started as well as stopping the fetcher; Resume Download sets started back to true.
     if (c == pauseCommand) {
      get.started = false;
      get.stop();
     }
     if (c == settingCommand) {
      get.stop();
      Display.getDisplay(this).setCurrent(get_frmSettings());
     }
 }

 /**
  * Downloads an image over HTTP, closing the connection and stream in finally even on failure.
  */
 public Image loadImage(String url) throws IOException {
     HttpConnection hpc = null;
     DataInputStream dis = null;
     try {
      hpc = (HttpConnection) Connector.open(url);
      int length = (int) hpc.getLength();
      System.out.println(length);
      dis = new DataInputStream(hpc.openInputStream());
      // A negative length means the server sent no length, so bytes are buffered one by one until
      // end of stream.
      if (length < 0) {
       ByteArrayOutputStream bos = new ByteArrayOutputStream();
       int ch;
       while ((ch = dis.read()) != -1) {
        bos.write(ch);
       }
       return Image.createImage(bos.toByteArray(), 0, bos.size());
      }
      byte[] data = new byte[length];
      dis.readFully(data);
      return Image.createImage(data, 0, data.length);
     } finally {
      if (hpc != null) {
       hpc.close();
      }
      if (dis != null) {
       dis.close();
      }
     }
 }

 /**
  * Merges a trade into the matching holding of the same symbol and exchange, deleting the old
  * holding record so the caller can write the merged one. Returns the same array, updated in
  * place.
  */
 public String[] consolidate(String[] values) {
     for (int i = 0; i < symbols.length; i++) {
      System.out.println(symbols[i] + " " + values[0] + " " + exchangename[i] + " " + values[8]);
      // A match also needs the resulting quantity to stay non-negative, so overselling finds no
      // holding and the quantity stays negative.
      if (symbols[i].equalsIgnoreCase(values[0]) && (exchangename[i].equalsIgnoreCase(values[8])) && qty[i] + Integer.parseInt(values[3]) >= 0) {
       try {
        portfoli.recordStore.deleteRecord(indices[i]);
       } catch (Exception e) {
        e.printStackTrace();
       }
       // a leading "-" in the quantity marks a sale
       if (("AAA" + values[3]).indexOf("-") > 0) {
        // The quantity is negative, so this adds the realized gain: selling 5 at 120 against a
        // cost of 100 adds 5*20 = 100. A sale keeps the average cost.
        profitbooked = profitbooked - (Integer.parseInt(values[3]) * (Double.parseDouble(values[2]) - boughtat[i]));
        values[2] = String.valueOf(boughtat[i]);
       } else {
        // A buy recomputes the weighted cost: 10 at 100 plus 5 at 130 gives 1650/15 = 110.
        double btat = ((boughtat[i] * qty[i]) + (Double.parseDouble(values[2]) * Integer.parseInt(values[3]))) / (qty[i] + Integer.parseInt(values[3]));
        values[2] = String.valueOf(btat);
       }
       int btqty = qty[i] + Integer.parseInt(values[3]);
       values[3] = String.valueOf(btqty);
       System.out.println(btqty + " " + qty[i]);
       // Carries the last known price into the merged record so it is not reset to 0.0.
       values[7] = String.valueOf(price[i]);
       break;
      }
     }
     return values;
 }

 /**
  * Creates the chart once and passes it the freshly refreshed history; later calls show the same
  * chart without passing new history.
  */
 public void showchart() {
     if (sl == null) {
      sl = new showChart();
      sl.addCommand(backCommand);
      sl.setCommandListener(this);
      updateportfolio();
      sl.showportfolio(history);
     }
     if (Registered || !timebombactive) {
      Display.getDisplay(this).setCurrent(sl);
     }
 }

 /**
  * Records a sale by passing a negative quantity through consolidate. The transaction is written
  * only after consolidate confirms that the holding covers it.
  */
 public void sell() {
     String[] userInput = new String[9];
     userInput[0] = Symbol1.getString();
     userInput[1] = SoldOn.getDate().toString();
     userInput[2] = SoldAt.getString();
     userInput[3] = "-" + Quantity1.getString();
     if (exchange_sell.isSelected(0)) {
      userInput[8] = "NSE";
     } else {
      userInput[8] = "DSE";
     }
     System.out.println(userInput[8]);
     try {
      incr = db.recordStore.getNextRecordID();
     } catch (Exception e) {
      e.printStackTrace();
     }
     userInput[6] = String.valueOf(incr);
     userInput[7] = "0.0";
     boolean nodata = false;
     // Sale records carry no track limits, so both are set to the sale price.
     userInput[4] = userInput[2];
     userInput[5] = userInput[2];
     for (int l = 0; l < 8; l++) {
      if (userInput[l].equals("")) {
       if (l == 4 || l == 5) {
        userInput[l] = userInput[2];
       } else {
        nodata = true;
        break;
       }
      }
     }
     if (!nodata) {
      String transaction = userInput[6] + "," + userInput[8] + "," + userInput[0]
        + "," + userInput[1] + "," + userInput[2] + "," + userInput[3];
      System.out.println(transaction);
      userInput = consolidate(userInput);
      // A quantity that is still negative means no holding could absorb the sale. The "AAA" prefix
      // makes a leading dash sit past index 0.
      if (("AAA" + userInput[3]).indexOf("-") > 0) {
       ticker = new Ticker("You can not sell what you dont own");
       sell.setTicker(ticker);
      } else {
       db.addNewStock(transaction);
       portfoli.addNewStock(userInput[0] + "," + userInput[8] + "," + userInput[0]
         + "," + userInput[2] + "," + userInput[3]
         + "," + userInput[4] + "," + userInput[5]
         + "," + userInput[6] + "," + userInput[7]);
       // Cash rises by the full sale proceeds, price times quantity.
       cash += ((Double.parseDouble(SoldAt.getString())) * Double.parseDouble(Quantity1.getString()));
       listStocks();
       getprice(symbols.length - 1);
       updateportfolio();
       get.start();
      }
     }
 }
}
