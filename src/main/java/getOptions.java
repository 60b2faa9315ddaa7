/**
 * Scrapes option rows from an options table page. getData fetches the page through a connecturl in
 * byte-at-a-time mode, waits for it, then walks the <NOBR> cells in order. A counter k numbers
 * cells within a row: a Quote link at k 1 opens row j, cells 4, 11 and 18 fill that row's three
 * columns, and a Quote link at k 21 wraps k to 0. replace is a standalone helper that substitutes
 * every occurrence of one string with another.
 */
public class getOptions {
        String[][] s1;
		String s = "";
		String output = "";
		String date = "26JUN2009";
		boolean Completed = false;

		
        /**
         * Scrapes an options table. Returns a row of three strings for each option row, with room
         * for 30 at first, or one row of "0.0" values when nothing is found.
         */
        public String[][] getData(String date , connecturl cu) {
		String url = "http://www.nse-india.com/marketinfo/sym_map/symbolMapping.jsp?symbol=NIFTY&instrument=-&date=-&segmentLink=5&symbolCount=2";
        
			s1 = new String[30][3];
                            cu.charwise = true;
            cu.start(url);
            while (!cu.done);
            s = cu.getcontents().trim();
			if (s.indexOf("No Records Found")<=0 && !s.equals("Error")) {
			int j = 0, start = 0, end = 1;
			String sub = "";
			// Skips past every header marker, so parsing starts after the last one.
			while (s.indexOf("width=30>Quote</td>")>0) {
				s = s.substring(s.indexOf("width=30>Quote</td>")+5);
			}
			int k = 0;
			while (s.indexOf("<NOBR>",end) >0) {
				output = "Getting subs";
				
				if (s.indexOf("<NOBR>")>=0) {
				s = s.substring(s.indexOf("<NOBR>",end));
				start = s.indexOf("<NOBR>",end);
				end = s.indexOf("</NOBR>");
				k++;
				sub = s.substring(6,end);
				sub = sub.trim();
				if (sub.indexOf("<a href")>=0 ) {
					if (sub.indexOf("Quote")>0) {
						if (k==1) j++;
						// The table grows by doubling: when j reaches 31 with 30 rows, it becomes
						// 62 rows and the old rows are copied over.
						if (j > s1.length) {
							String[][] rows = new String[2 * j][3];
							System.arraycopy(s1, 0, rows, 0, s1.length);
							s1 = rows;
						}
						if (k==21) k = 0;
					} else
					if (sub.indexOf("<b>")>0) {
						sub = sub.substring(sub.indexOf("<b>")+3,sub.indexOf("</b>"));
						
					}
				}
				
				if (k==4 && sub.length()>0) {
					s1[j-1][0] = sub;
						System.out.println(k+" "+j+" "+s1[j-1][0]);
				} if (k==11 && sub.length()>0) {
					s1[j-1][1] = sub;
						System.out.println(k+" "+j+" "+s1[j-1][1]);
				} if (k==18 && sub.length()>0) {
					s1[j-1][2] = sub;
						System.out.println(k+" "+j+" "+s1[j-1][2]);
				}
			sub = "";
				}
				else
				start = s.indexOf("</HTML>");
				
		}
            }	
			else {
						System.out.println("No Records Found");
			s1 = new String[1][3];
			s1[0][0] = "0.0";
			s1[0][1] = "0.0";
			s1[0][2] = "0.0";
			s = "Error";
			output = "No data found";
			}
			Completed = true;
        return s1;
    }

		/**
		 * Scans left to right without rescanning inserted text; for "aXa" with "a" replaced by
		 * "b", the result is "bXb".
		 */
		public static String replace(String _text, String _searchStr, String _replacementStr) {
        StringBuffer sb = new StringBuffer();
        int searchStringPos = _text.indexOf(_searchStr);
        int startPos = 0;
        int searchStringLength = _searchStr.length();
        while (searchStringPos != -1) {
            sb.append(_text.substring(startPos, searchStringPos)).append(_replacementStr);
            startPos = searchStringPos + searchStringLength;
            searchStringPos = _text.indexOf(_searchStr, startPos);
        }
        sb.append(_text.substring(startPos,_text.length()));
        return sb.toString();
    }

}
