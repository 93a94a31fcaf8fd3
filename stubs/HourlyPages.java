// Stand-in for the weather service's hourly pages (hourly_s1.php), which these machines cannot reach.
// An HTTP server on 127.0.0.1 that the application reaches through the JVM's proxy settings
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT); it serves each day from the month files
// <recNo>_<year>_<month>.dat and ...h.dat, in the layout that fileOut1/fileOut2 write.
// Run from the repository root: java stubs/HourlyPages.java [port] [data folder]
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HourlyPages {
  static Path list=Path.of("site/java/sunShine2/data/kishouP2.dat"), data;

  public static void main(String[] args) throws Exception {
    int port=args.length>0 ? Integer.parseInt(args[0]) : 8080;
    data=Path.of(args.length>1 ? args[1] : "site/java/sunShineHour2/data");
    HttpServer s=HttpServer.create(new InetSocketAddress("127.0.0.1",port),0);
    s.createContext("/obd/stats/etrn/view/hourly_s1.php",ex -> {
      String page=null;
      try{ page=page(ex.getRequestURI().getRawQuery()); }catch(Exception e){ System.out.println(e); }
      byte[] b=(page==null ? "not found" : page).getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type","text/html; charset=UTF-8");
      ex.sendResponseHeaders(page==null ? 404 : 200,b.length);
      try(OutputStream o=ex.getResponseBody()){ o.write(b); }
    });
    s.start();
    System.out.println("HourlyPages on 127.0.0.1:"+port+", serving "+data);
  }

  /** The day's page, or null when the station, month file or day is missing. */
  static String page(String query) throws Exception {
    Map<String,String> q=new HashMap<>();
    for(String kv : query.split("&")){ String[] p=kv.split("=",2); if(p.length==2) q.put(p[0],p[1]); }
    String rec=null;
    for(String l : Files.readAllLines(list,StandardCharsets.UTF_8)){
      String[] p=l.split(",");
      if(p.length>1 && p[1].trim().equals(q.get("block_no"))) rec=p[0].trim();
    }
    Path f=data.resolve(rec+"_"+q.get("year")+"_"+q.get("month")+".dat");
    Path fh=data.resolve(rec+"_"+q.get("year")+"_"+q.get("month")+"h.dat");
    if(rec==null || !Files.exists(f) || !Files.exists(fh)) return null;
    int day=Integer.parseInt(q.get("day"));
    List<String> r=Files.readAllLines(f,StandardCharsets.UTF_8), h=Files.readAllLines(fh,StandardCharsets.UTF_8);
    if(day<1 || day>h.size()) return null;
    String[] rv=r.get(day-1).split(","), hv=h.get(day-1).split(",");
    StringBuilder sb=new StringBuilder("<html><body><table>\n");
    sb.append("<tr><th>hour</th><th colspan=\"9\"></th><th>sunshine (h)</th><th>global radiation (MJ/m2)</th></tr>\n");
    sb.append("<tr><th></th></tr>\n");
    // the row of hour h carries the band from h-1 to h o'clock; the files hold the bands 4..19
    for(int hr=1; hr<=24; hr++){
      sb.append("<tr><td>").append(hr).append("</td>");
      for(int i=0; i<9; i++) sb.append("<td></td>");
      boolean in=hr>=5 && hr<=20;
      sb.append("<td>").append(in ? hv[hr-4] : "").append("</td><td>").append(in ? rv[hr-4] : "").append("</td></tr>\n");
    }
    return sb.append("</table></body></html>\n").toString();
  }
}
