/*
 * Downloads stock quote pages through the passed connecturl and turns them into label/value rows.
 * getData polls one NSE mobile quote page for a symbol, retrying while the page says "Sorry", and
 * cuts the values out of the HTML into a 13-row table. getDataDSE reads one DSE quotes text file
 * and pulls one line per requested symbol. Both methods share the fields s (the last page text,
 * which also triggers the retry loop), s1 (the returned table) and date, and set Completed before
 * returning.
 */
import java.util.Date;

public class getPrice {

    /**
     * getData's download loop runs only while s contains "Sorry" after index 0, so s starts as "
     * Sorry!" and each getData call leaves it in that state again.
     */
    String s1[][], s = "  Sorry!";
    String date = "26JUN2009";
    boolean Completed = false;

    public String[][] getData(String Symbol, connecturl cu) {
        Date dat = new Date();
        String date1 = dat.toString();
        // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so these pieces are day, month and
        // year: "Fri Jun 26 10:15:00 IST 2009" gives "26Jun2009".
        date = date1.substring(8, 10) + date1.substring(4, 7) + date1.substring(date1.length() - 4, date1.length());

        System.out.println("in getdata " + Symbol);
        String url = "http://nseindia.com/wap/mobileQuote.jsp?key=" + Symbol + "&flag=0&symbol=%24key&appendSeries=true";

        s1 = new String[13][2];

        int cnt = 0;
        //keep on trying till the data is downloaded 
        while (s.indexOf("Sorry", 0) > 0) {
            cu.start(url);

            // Busy-waits until the connection reports the download finished; the contents are read
            // only after that.
            while (!cu.done) {
            }
            s = cu.getcontents();

            if (s.indexOf("not a valid symbol") > 0) {
                s1[0][1] = Symbol;
                s1[0][0] = "Network Error";
                s1[3][1] = "0.0";
                s = " Error";
                break;
            } else if (s.indexOf("Sorry", 0) > 0) {
                // Each "Sorry" page counts as one failure; the sixth sets s to "Error", so the
                // table gets the Network Error rows. Each retry also steps the date back one day.
                cnt++;
                if (cnt > 5) {
                    s = "Error";
                    break;
                }
                dat.setTime(dat.getTime() - 1000 * 3600 * 24);
                date1 = dat.toString();
                date = date1.substring(8, 10) + date1.substring(4, 7) + date1.substring(date1.length() - 4, date1.length());
                url = "http://nseindia.com/wap/mobileQuote.jsp?key=" + Symbol + "&flag=0&symbol=%24key&appendSeries=true";
            }
        }

        // Labels are written after the download, so they replace the "Network Error" label set for
        // an invalid symbol.
        s1[0][0] = "Company Name";
        s1[1][0] = "Date";
        s1[2][0] = "Time";
        s1[3][0] = "LTP";
        s1[4][0] = "Open";
        s1[5][0] = "High";
        s1[6][0] = "Low";
        s1[7][0] = "Prev. Close";
        s1[8][0] = "Change";
        s1[9][0] = "%Change";
        s1[10][0] = "Trd Qty";
        s1[11][0] = "Turnover";
        s1[12][0] = "Facevalue";

        if (!s.equals("Error")) {
            // i counts every text piece between tags, empty ones included; j is the next row to
            // fill.
            int i = 0, j = 0, start = 0, end = 1;
            String sub = "";
            boolean skip = false;
            //these are the entries, which are not added to the data  
            int[] nottobeused = {20, 25, 33, 42, 48, 54, 60, 66, 74, 82, 88, 94, 100, 106};

            // each value lies between ">" and "<", so the page is scanned up to the ISIN row;
            // entry 20 holds the date and time of the last trade
            while (start < s.indexOf("ISIN</td><td class")) {
                // The loop bound is re-read on each pass; if the page has no ISIN row, indexOf
                // returns -1 and no row is filled.
                start = s.indexOf(">", end);
                end = s.indexOf("<", start);
                sub = s.substring(start + 1, end);
                sub = sub.trim();

                for (int k = 0; k < nottobeused.length; k++) {
                    if (i == nottobeused[k]) {
                        skip = true;
                    }
                }
                // Pieces before index 16, empty pieces and listed indexes are dropped; the rest
                // fill rows in order, up to row 11.
                if (i > 15 && sub.length() > 0 && !skip) {
                    if (j < 12) {

                        s1[j][1] = sub;
                        j++;
                    }
                }

                // Entry 20 is in the skip list but is split here into two rows: for "as on
                // 26-JUN-2009 15:30:00 hours" the date runs from three past "on" to the space
                // after the dash, "26-JUN-2009", and the time runs up to the space before "hours",
                // "15:30:00".
                if (i == 20) {

                    s1[j][1] = sub.substring(sub.indexOf("on") + 3, sub.indexOf(" ", sub.indexOf("-")));
                    j++;
                    s1[j][1] = sub.substring(sub.indexOf(" ", sub.indexOf("-")) + 1, sub.indexOf("hours") - 1);
                    j++;
                }
                i++;
                sub = "";
                skip = false;
            }
            s = "  Sorry";
        } else {
            System.out.println("Network Error");
            // On error the table is replaced by a 4-row one with only rows 0 and 3 filled.
            s1 = new String[4][2];
            s1[0][0] = "Network Error";
            s1[0][1] = "Reconnect";
            s1[3][1] = "0.0";
            s = " Sorry";
        }

        Completed = true;
        return s1;
    }

    public String[][] getDataDSE(String Symbol[], connecturl cu) {
        Date dat = new Date();
        String date1 = dat.toString();
        date = date1.substring(8, 10) + date1.substring(4, 7) + date1.substring(date1.length() - 4, date1.length());

        System.out.println("in getdata " + Symbol);

        String url = "http://admin.dsebd.org/admin-real/datafile/quotes.txt";

        // One row per requested symbol, in input order.
        s1 = new String[Symbol.length][2];

        cu.start(url);
        while (!cu.done) {
        }
        s = cu.getcontents();

        // The file counts as valid only if its header text appears after index 0; otherwise row 0
        // reports Disconnected and no symbol rows are filled.
        if (s.indexOf("Last Trade/Close Price") <= 0) {
            s1[0][1] = "Disconnected";
            s = "Error";
        } else {
            
            for (int i = 0; i < Symbol.length; i++) {
                // Matching a newline, the symbol and a space finds the symbol only at a line
                // start, so "ABC" does not match a line for "ABCD".
                String key = "\n" + Symbol[i] + " ";
                if (s.indexOf(key) > 0) {
                    // Takes the text after the symbol's line start up to the next newline (char 10)
                    // and trims it; symbols not found get "0.0".
                    String sub = s.substring(s.indexOf(key) + key.length());
                    sub = sub.substring(0, sub.indexOf(10));
                    s1[i][0] = Symbol[i];
                    s1[i][1] = sub.trim();
                } else {
                    s1[i][0] = Symbol[i];
                    s1[i][1] = "0.0";
                }
            }

        }

        Completed = true;
        return s1;
    }
}
