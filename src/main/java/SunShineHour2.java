import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Runnable so that run(), the day-by-day download loop, can be started as new Thread(pf) while the
 * Swing thread keeps painting.
 */
public class SunShineHour2 extends JApplet implements Runnable {
static String version="[Ver 1.5]";  
  /**
   * main() sets this to 0 before the constructor runs, so init() skips getParameter, which needs
   * an applet context.
   */
  static int appletMode=1; //0:application  1:applet
  /**
   * Values 0, 1 and 2 change the graph-mode cycle in MyDialogG; 2 also opens the spec dialog and
   * shows Erbs and METPV-3 curves side by side.
   */
  static int param0=0; //2: spec dialog enabled
  /**
   * Parent for message dialogs and the Runnable handed to each worker thread.
   */
  SunShineHour2 pf=this;
  /**
   * Owner frame for the modal MyDialogG and MyDialogS.
   */
  JFrame jfr=new JFrame(); //for dialog
  /**
   * Latest worker thread; run() also calls sleep through it between page requests.
   */
  Thread th=null;

  /**
   * Stays 0 until the first map paint, which then loads the map image and today's date once.
   */
  int startFlag=0;
  JPanel pW=new JPanel(); //west
  JPanel pN=new JPanel(); //north
  JPanel pN1=new JPanel(); //panel (left)
  JPanel pN2=new JPanel(); //panel (right)
  JLabel labPos=new JLabel("地点",JLabel.CENTER); JComboBox cbPos=new JComboBox();
  JLabel labLath=new JLabel("北緯",JLabel.CENTER); JLabel labLatv=new JLabel("",JLabel.CENTER);
  JLabel labLonh=new JLabel("東経",JLabel.CENTER); JLabel labLonv=new JLabel("",JLabel.CENTER);
  JLabel labHeih=new JLabel("標高",JLabel.CENTER); JLabel labHeiv=new JLabel("",JLabel.CENTER);
  JLabel labY=new JLabel("年",JLabel.CENTER); JComboBox cbY=new JComboBox();
  JLabel labM=new JLabel("月",JLabel.CENTER); JComboBox cbM=new JComboBox();
  JLabel labS=new JLabel("日射量単位",JLabel.CENTER); JButton btnU=new JButton("kWh/m2/h");
  JLabel labNum=new JLabel("地図表示点",JLabel.CENTER); 
  /**
   * Index k47 picks the label shown here and which map points paintS and mouseP consider.
   */
  String[] strNum={"全国801地点","気象官署150地点","都道府県庁47地点"}; JButton btnN=new JButton(strNum[0]);
  JLabel labSang=new JLabel("屋根傾斜,方位",JLabel.CENTER); JTextField tfSang=new JTextField("28.8, 25");
  JLabel labSpec=new JLabel("ｼｽﾃﾑ仕様 (kW,",JLabel.CENTER); JButton btnS=new JButton("5.365kW, 6%, 5%");
  JLabel labDmy1=new JLabel("ﾊﾟﾜｺﾝ, 他ﾛｽ)",JLabel.RIGHT);
  JButton btnD1=new JButton("日射量表示 (1ヶ月)"); 
  JLabel labDmy2=new JLabel();
  JButton btnG=new JButton("グラフ描画");
  JLabel labDmy3=new JLabel();
  JButton btnF=new JButton("File 出力");
  JLabel labDmy4=new JLabel();
  JButton btnD2=new JButton("日射量表示(max 10年)"); 
  JPanel pS=new JPanel(); //map
  JPanel pC=new JPanel(); //table 34x18
  /**
   * Row 0 holds headers, rows 1-31 days, row 32 averages and row 33 maxima; column 0 holds row
   * titles, columns 1-16 the hour slots 4-19 and column 17 the daily sum.
   */
  JLabel[][] lab=new JLabel[34][18];
  int w1,h1,x0,y0,dx,dy;
  /**
   * Days per month for a non-leap year; February 29 is handled where md is computed.
   */
  int[] MD={31,28,31,30,31,30,31,31,30,31,30,31};
  /**
   * Monthly loss percentages, applied everywhere as the factor (1-te/100).
   */
  int[] te={10,10,15,15,15,20,20,20,15,15,15,10};
  /**
   * Rated conversion efficiency, other efficiency and system size; MyDialogS.saveData overwrites
   * all three.
   */
  double ef1=0.94, ef2=0.95, kW=5.365; //hatsuden
  /**
   * Output (kW) and efficiency pairs of the conversion curve; calcPCeff interpolates between them,
   * so ef1a must rise from point to point.
   */
  double[] ef1a={0, 0.25, 0.8, 1.8, 2.5, 4.5};
  double[] ef1b={0, 0.8, 0.9, 0.94, 0.945, 0.94};
  /**
   * Generation estimates multiply by ss1/ss0 for the month to turn horizontal irradiation into a
   * tilted-surface value.
   */
  double[] ss0={2.28, 2.84, 3.72, 4.71, 5.43, 5.08, 5.20, 5.36, 3.88, 3.36, 2.52, 2.13};
  double[] ss1={3.12, 3.53, 4.16, 4.81, 5.15, 4.68, 4.85, 5.28, 4.12, 4.07, 3.38, 3.04};
  /**
   * Give the monthly direct share coefd=ssd/(ssd+ssr), e.g. January 3.4/(3.4+4.7) ≈ 0.42.
   */
  double[] ssd={3.4, 4.4, 6.2, 8.4, 9.9, 7.6, 8.5, 8.6, 7.5, 6.6, 4.6, 4.0};
  double[] ssr={4.7, 6.0, 7.7, 7.8, 8.6, 8.7, 9.2, 8.9, 7.6, 6.2, 4.6, 4.2};
  /**
   * Weights of the tilted direct factor and the untouched diffuse part in calc() modes 1 and 2;
   * they are kept summing to 1.
   */
  double coefd=0.5, coefr=0.5; //direct/diffuse ratio
  /**
   * nMonth is 1 for a single month or nY*12 for a multi-year run; unit indexes unitS and uf.
   */
  int nMonth=1,nY=1,unit=1; String[] unitS={"MJ/m2/h","kWh/m2/h"};
  /**
   * Stored values are MJ; display divides by uf[unit], so 3.6 MJ shows as 1.00 in kWh.
   */
  double[] uf={1,3.6}; //MJ, kWh
  /**
   * Every per-point array has this size and setPos reads exactly this many lines.
   */
  int NP=801;
  int[] recNo=new int[NP];
  /**
   * Maps a record number minus one back to the combo index, the reverse of recNo.
   */
  int[] irecNo=new int[NP]; //逆引き
  int[] posNo=new int[NP];
  String[] nam=new String[NP]; 
  /**
   * Filled by setPos only for points whose ken flag survives; it feeds the prec_no query field in
   * run().
   */
  int[] precno=new int[NP];
  Font font=new Font("Monospaced",Font.PLAIN,12);
  
  BufferedReader br;

  /**
   * Selected point index, year, month and day; ixD is 1-based and readData3 resets it to 0 when no
   * measured data is found.
   */
  int ixP,ixY=2011,ixM=10,ixD=0;
  int day=0, md=31;
  /**
   * Compared against dates packed as yyyymmdd, e.g. 2012/4/9 gives 2012*10000+4*100+9.
   */
  int YMDW=20120409; //from this date the generation data is divided by 1000
  String nnam="";
  /**
   * Rows 0-30 are days, 31 the monthly average, 32 the maximum; columns 0-15 are hour slots and 16
   * the daily total. Missing values are stored as -0.000001 so they test negative.
   */
  double[][] aa=new double[33][17], hh=new double[33][17]; //0:4時,..,15:19時
  /**
   * Index 16 of each array is the daily sum: bb is measured generation, bb0 the horizontal-based
   * estimate, bb1 the tilted estimate, bb2 the METPV-3 estimate.
   */
  double[] bb=new double[17], bb0=new double[17], bb1=new double[17], bb2=new double[17];
  /**
   * Multi-year aggregates: rows 0-9 per year hold the month's peak hourly value, rows 12-21 its
   * average daily total, and kwm holds the matching generation estimates.
   */
  double[][] aam=new double[31][13], kwm=new double[31][13];
  double[] aa0=new double[13];
  int[] today=new int[3];
  /**
   * 161 samples cover 4:00 to 20:00 in 0.1 h steps, since 4+160*0.1=20.
   */
  int NT=161,nt=0;
  /**
   * Set by calcB: declination in degrees, equation of time in hours, and the Sun-Earth distance
   * ratio.
   */
  double delta,ee,distES;
  double T,Ts,tt,angH,angA; //variables
  /**
   * Per sample: sun altitude in column 0 and azimuth in column 1, both in degrees.
   */
  double[][] ha=new double[NT][2];
  /**
   * Sunrise and sunset as local clock hours; calcCos zeroes samples outside them.
   */
  double tsta,tend,tmid;
  double[] avv=new double[NT];
  /**
   * Per-hour cosine factors: avv0 on the horizontal, avv1 on the tilted roof, each taken at the
   * half-hour sample.
   */
  double[] avv1=new double[17],avv0=new double[17];
  double[] av10=new double[17],av20=new double[17];
  /**
   * Roof tilt and azimuth in degrees, parsed from tfSang.
   */
  double[] sang=new double[2];
  /**
   * Curve toggles are 0/1; flagb1 is the estimate mode (0 off, 1 half/half, 2 monthly weights, 3
   * Erbs, 4 METPV-3), and a negative value makes calc() set mode 2 on its first call.
   */
  int flaga=1, flagh=1, flagb=1, flagb0=1, flagb1=-2, flagb21=1, flagb22=1, flagPC=0;
  double albedo=0.2; //ground reflectance
  double[] Lat=new double[NP],Lon=new double[NP],Hei=new double[NP];
  double lat,lon,hei;
  /**
   * 1 marks a point shown in the prefecture set; setPos sets it and clears some entries
   * afterwards.
   */
  int[] ken=new int[NP];
  /**
   * k47n lists how many points each display set holds.
   */
  int k47=0; int[] k47n={801,150,47}; 
  int[] k3n={155,642,783,801}; int k3n0=k3n[0];
  double r=6370; //km, earth radius
  int mapN=0;
 /**
  * Map degree bounds; ddeg widens the longitude range inside which a click marker is drawn.
  */
 int lon1=130,lon2=145,lat1=30,lat2=45; int ddeg=5; //mapN=0 日本全体
  /**
   * w,h is the current panel size; pgw,pgh the map image size, zero until setInit loads it.
   */
  int w,h,rs,pgw,pgh; 
  Image img=null, imgJ=null;
  int zm=100; //zoom (%)
  int zmx, zmy, zmLon=133, zmLat=34; //zoom
  /**
   * Image pixels of the corners: m1 at (lon1,lat1), m2 at (lon2,lat1), m3 at (lon2,lat2), m4 at
   * (lon1,lat2); they are scaled to the panel size on use.
   */
  int m1x=46,m1y=469,m2x=422,m2y=469,m3x=383,m3y=28,m4x=59,m4y=28; //4 reference points on the map image
  /**
   * Last click as longitude tc and latitude fc in radians; sc[0]>0 means a click was recorded.
   */
  double tc,fc; double[] qc=new double[3]; int[] sc=new int[2]; //click pos (theta,phi)
  double alpha0=23.4333333333333333333,longitude0=135;
  int nightMode=0;
  int dtime; double angleA;
  double timeT,timeStep,timeT1,frac,vx=0,vy=0,vz=0,vx0,vy0,vz0,vx1,vy1,vz1,vx2,vy2,vz2; //var
  double ex[]=new double[3],ey[]=new double[3],ez[]=new double[3];
  double bx[]=new double[3],by[]=new double[3],bz[]=new double[3];
  Color colB1=new Color(0xffccff);//UI
  Color colB2=new Color(0xccffcc);//UI
  DecimalFormat df1=new DecimalFormat("0.0");
  DecimalFormat df2=new DecimalFormat("0.00");
  DecimalFormat df3=new DecimalFormat("0.000");
  Border border1=BorderFactory.createLineBorder(Color.GREEN,1);
  Border border2=BorderFactory.createLineBorder(Color.ORANGE,1);

/**
 * Application entry: a non-integer first argument stops start-up with NumberFormatException.
 */
public static void main(String[] args){
  appletMode=0;
  if(args.length > 0) param0=Integer.parseInt(args[0]);
  JFrame frame=new JFrame("SunShineHour2: 1H毎 全天日射量と発電量の比較 "+version);
  frame.getContentPane().add(new SunShineHour2("Win"));
  frame.setSize(900,600);
  frame.setVisible(true);
  frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE ); 
}
/**
 * Used by an applet container, which calls init() itself.
 */
public SunShineHour2(){}
/**
 * Application path: init() runs here because no applet container will call it.
 */
public SunShineHour2(String mode){
  init();
}
public void init(){//for applet
  // In applet mode the param0 parameter is required; a missing value fails Integer.parseInt.
  if(appletMode==1) param0=Integer.parseInt(getParameter("param0"));
  // Mode 2 starts the graph in Erbs mode instead of taking the first-call default.
  if(param0==2) flagb1=3;
  //******** 座標配置 ********** GBL
  Container c=getContentPane();
  GridBagLayout gbl=new GridBagLayout(); c.setLayout(gbl);
  GridBagConstraints gbc=new GridBagConstraints();
  gbc.fill=GridBagConstraints.BOTH;
  gbc.weightx=0.5; gbc.weighty=0.5;
  gbc.gridx=0; gbc.gridy=0; gbc.gridheight=1; gbc.gridwidth=1;
  gbl.setConstraints(pW,gbc);
  pW.setLayout(new GridLayout(2,1));
//------------ panelN ----------------
  GridBagLayout gblW=new GridBagLayout(); pN.setLayout(gblW);
  GridBagConstraints gbcW=new GridBagConstraints();
  gbcW.fill=GridBagConstraints.BOTH;
  gbcW.weightx=0.5; gbcW.weighty=0.5;
  gbcW.gridx=0; gbcW.gridy=0; gbcW.gridheight=1; gbcW.gridwidth=1;
  gblW.setConstraints(pN1,gbcW);
  pN1.setLayout(new GridLayout(14,1));
  pN1.add(labPos); labPos.setOpaque(true); labPos.setBackground(colB2);
  pN1.add(labLath); labLath.setOpaque(true); labLath.setBackground(colB2);
  pN1.add(labLonh); labLonh.setOpaque(true); labLonh.setBackground(colB2);
  pN1.add(labHeih); labHeih.setOpaque(true); labHeih.setBackground(colB2);
  pN1.add(labY); labY.setOpaque(true); labY.setBackground(colB2);
  pN1.add(labM); labM.setOpaque(true); labM.setBackground(colB2);
  pN1.add(labS); labS.setOpaque(true); labS.setBackground(colB2);
  pN1.add(labNum); labNum.setOpaque(true); labNum.setBackground(colB2);
  pN1.add(labSang); labSang.setOpaque(true); labSang.setBackground(colB2);
  pN1.add(labSpec); labSpec.setOpaque(true); labSpec.setBackground(colB2);
  pN1.add(labDmy1); labDmy1.setOpaque(true); labDmy1.setBackground(colB2);
  pN1.add(labDmy2); labDmy2.setOpaque(true); labDmy2.setBackground(colB2);
  pN1.add(labDmy3); labDmy3.setOpaque(true); labDmy3.setBackground(colB2);
  pN1.add(labDmy4); labDmy4.setOpaque(true); labDmy4.setBackground(colB2);
  pN.add(pN1);

  gbcW.weightx=0.5; gbcW.weighty=0.5;
  gbcW.gridx=1; gbcW.gridy=0; gbcW.gridheight=1; gbcW.gridwidth=2; 
  gblW.setConstraints(pN2,gbcW);
  pN2.setLayout(new GridLayout(14,1));
  // setPos must run here, before the combo selections below, because it fills cbPos and every
  // per-point array.
  pN2.add(cbPos); setPos(); cbPos.setMaximumRowCount(30);
  pN2.add(labLatv); setBF1(labLatv,Color.BLUE);
  pN2.add(labLonv); setBF1(labLonv,Color.BLUE);
  pN2.add(labHeiv); setBF1(labHeiv,Color.BLUE);
  // Index 0 is 2021 and the last is 1971.
  for(int i=0; i<51; i++) cbY.addItem(""+(2021-i));//2021-1971
  pN2.add(cbY); cbY.setMaximumRowCount(20);
  for(int i=0; i<12; i++){
	  // The applet lists only months 10 to 12.
	  if(appletMode==1 && i<9) continue;
	  cbM.addItem(""+(i+1));
  }
  pN2.add(cbM); cbM.setMaximumRowCount(12);
  pN2.add(btnU);
  pN2.add(btnN);
  pN2.add(tfSang); tfSang.setForeground(Color.BLUE);
  pN2.add(btnS);
  pN2.add(btnF);
  pN2.add(btnD1); btnD1.setBackground(Color.GREEN);
  pN2.add(btnD2); btnD2.setBackground(Color.ORANGE);
  pN2.add(btnG); btnG.setBackground(Color.CYAN);
  pN.add(pN2);
  pW.add(pN);
//------------ panelS ----------------
  pS=new JPanel(){
	// Records the size before paintS, because the map conversions scale by w and h.
	public void paint(Graphics g){
	  //map
	  super.paint(g);
      w=getWidth(); h=getHeight();
	  paintS(g);
    }
  };
  pW.add(pS);
  c.add(pW);

//------------ panelC ----------------
  gbc.weightx=1; gbc.weighty=1;
  gbc.gridx=1; gbc.gridy=0; gbc.gridheight=1; gbc.gridwidth=3;
  gbl.setConstraints(pC,gbc);
  pC.setLayout(new GridLayout(34,18));
  // All 34x18 cells are created; rows 0-31 black text, row 32 blue for averages, row 33 red for
  // maxima.
  for(int i=0; i<34; i++)for(int j=0; j<18; j++){
    lab[i][j]=new JLabel("", JLabel.RIGHT);
	lab[i][j].setFont(font);
    pC.add(lab[i][j]);
	if(i<32) setBF1(lab[i][j],Color.BLACK);
    if(i==32) setBF1(lab[i][j],Color.BLUE);
    if(i==33) setBF1(lab[i][j],Color.RED);
	lab[i][j].setOpaque(true);
  }
  setTitleUpper(0); setTitleLeft(0);
  for(int i=0; i<18; i++) lab[0][i].setBackground(colB2);
  for(int i=0; i<18; i++) lab[32][i].setBackground(colB1);
  for(int i=0; i<18; i++) lab[33][i].setBackground(colB2);
  for(int i=1; i<32; i++) lab[i][0].setBackground(colB1);
  for(int i=1; i<32; i++) lab[i][17].setBackground(colB1);
  c.add(pC);
  // Runs before the listeners are attached, so its year and month selections load nothing.
  readData3ft(); //generation data period
//********* イベント処理 *******************
  //pos,time
  ItemListener iL=new ItemListener(){
    public void itemStateChanged(ItemEvent e){
      // A combo change fires DESELECTED for the old item as well; ignoring it keeps one load per
      // change.
      if(e.getStateChange()==e.DESELECTED) return;
	  Object obj=e.getSource();
	  if(obj==cbPos) disp(0); //表示クリア
	  if(obj==cbY) disp(0); //表示クリア
	  if(obj==cbM) disp(0); //表示クリア
	  if(appletMode==1) fileIn(); 
	  else readData1();
	  repaint();
    }
  };
   // Attached after readData3ft and before the initial selections, so the selection at
   // cbPos.setSelectedIndex triggers the first load.
   cbPos.addItemListener(iL); cbY.addItemListener(iL); cbM.addItemListener(iL);
  //button
  ActionListener aL=new ActionListener(){
    public void actionPerformed(ActionEvent e){
      Object obj=e.getSource();
	  if(obj==btnU) changeUnit();
	  if(obj==btnN) changeNum();
	  if(obj==btnD1) readData1();
	  if(obj==btnD2) readData2();
	  if(obj==btnF) fileOut();
	  if(obj==btnS) changeSpec();
      // The dialog is modal, so the constructor blocks until it closes and the return skips the
      // extra repaint.
      if(obj==btnG){//グラフ 
		String nam0=(String)cbPos.getSelectedItem();
		// Combo items have the form "number:  name"; everything up to the first space is dropped.
		int ix1=nam0.indexOf(" "); nam0=nam0.substring(ix1+1);
		new MyDialogG(nam0); return; //modal
	  }
	  repaint();
    }
  };
  btnU.addActionListener(aL); btnN.addActionListener(aL); btnD1.addActionListener(aL); btnD2.addActionListener(aL);
  btnG.addActionListener(aL); btnF.addActionListener(aL); btnS.addActionListener(aL);
  //mouse
  pS.addMouseListener(new MouseAdapter(){
    public void mousePressed(MouseEvent e){
	  mouseP(e,1); 
	}
  });
  pS.addMouseMotionListener(new MouseMotionAdapter(){
    public void mouseMoved(MouseEvent e){
	  mouseP(e,0); 
	}
  });
  //
  pN.setBorder(border2); pS.setBorder(border2); pC.setBorder(border2);
  // Triggers the item listener and with it the first data load.
  cbPos.setSelectedIndex(585);
  if(appletMode==1){
	// The applet fixes the year and hides measured generation and sunshine curves.
	cbY.setEnabled(false); cbY.setSelectedItem("2011");
	flagb0=0; flagh=0;
  }
  cbPos.setEnabled(false); //disable
  btnN.setEnabled(false); //disable
  btnD1.setEnabled(false); //disable
  btnD2.setEnabled(false); //disable
  btnF.setEnabled(false); //disable
  // k47 starts at 1 and changeNum advances it to 2, so the map first shows the prefecture set.
  k47=1; changeNum();
  repaint();
}
//*****************
public void changeNum(){
  // Cycles 0→1→2→0 through the three display sets.
  k47=(k47+1)%3; btnN.setText(strNum[k47]);
  repaint();
}
public void changeSpec(){
  // The spec dialog is offered only when param0 is 2 or more.
  if(param0<2) return;
  new MyDialogS();
}
public void changeUnit(){
  // Flips between 0 and 1 and redraws the current table with the new divisor.
  unit=1-unit; btnU.setText(unitS[unit]);
  disp(nMonth);
  repaint();
}
//*****************
public void disp(int flag){
  ixP=cbPos.getSelectedIndex(); 
  ixM=Integer.parseInt((String)cbM.getSelectedItem());
  ixY=Integer.parseInt((String)cbY.getSelectedItem());
  lat=Lat[ixP]; lon=Lon[ixP]; hei=Hei[ixP] ; //m
  md=MD[ixM-1];
  // Only divisibility by 4 is tested, which matches every year the combo offers, 2000 included.
  if(ixM==2 && ixY%4==0) md=29;
  // Decimal degrees to degrees and decimal minutes, e.g. 34.4 gives 34°24.0'.
  labLatv.setText((int)lat + "°" + df1.format((lat-(int)lat)*60) + "'");
  labLonv.setText((int)lon + "°" + df1.format((lon-(int)lon)*60) + "'");
  labHeiv.setText(df1.format(hei) + " m"); //m
  setTitleUpper(0); setTitleLeft(0);
  // Clearing also resets aa rows 0-32 so a failed load cannot show stale numbers.
  if(flag==0){
    for(int i=0; i<33; i++)for(int j=0; j<17; j++){
      aa[i][j]=0;
	  lab[i+1][j+1].setText("");
    }
	setToolTipText(0);
  }else if(flag==1){
    for(int i=0; i<33; i++){
	  // Day rows up to md plus rows 31 and 32 (average and maximum); rows for days the month lacks
	  // stay untouched.
	  if(i<md || i>=31){
		// Today's row title gets a red border when the shown month contains it.
		if(today[0]==ixY && today[1]==ixM && today[2]==i+1) setBF2(lab[i+1][0]);
        for(int j=0; j<17; j++){
          // Negative entries are the missing-value marker and show as "x".
          if(aa[i][j]>=0) lab[i+1][j+1].setText(""+df2.format(aa[i][j]/uf[unit]));
		  else lab[i+1][j+1].setText("x");
        }
		// In MJ the sum column is overwritten with one decimal.
		if(unit==0) lab[i+1][17].setText(""+df1.format(aa[i][16]/uf[unit])); //(MJ/d)
	  }
    }
  }else{
    // Rows 1..nY show each year's monthly peak, rows 13..12+nY the average daily totals, row 24
    // the normal-year values, rows 32 and 33 the average and maximum of the first block.
    setTitleUpper(1); setTitleLeft(1); //monthly
    for(int i=0; i<12; i++){
      double sum=0,max=0,d;
      // nMonth/12 is the number of years, e.g. 36 months give 3 rows.
      for(int j=0; j<nMonth/12; j++){
        d=aa[j][i]/uf[unit]; sum+=d; if(d>max) max=d;
	    lab[j+1][i+1].setText(""+df2.format(d));
	    lab[j+13][i+1].setText(""+df2.format(aa[j+12][i]/uf[unit]));
	  }//j
	  lab[24][i+1].setText(""+df2.format(aa0[i]/uf[unit]));
      // The average is over the years, e.g. peaks 2.0, 3.0, 4.0 give 3.00.
      lab[32][i+1].setText(""+df2.format(sum/(nMonth/12))); //ave
      lab[33][i+1].setText(""+df2.format(max));
    }//i
	for(int j=0; j<nMonth/12; j++){
      // Column 13 holds the day-weighted yearly mean of the daily totals computed in run().
      lab[j+13][13].setText(""+df2.format(aa[j+12][12]/uf[unit])); //monthly kwh/m2/d
	}
	lab[24][13].setText(""+df2.format(aa0[12]/uf[unit])); //yearly kwh/m2/d
  }
}
/**
 * A dashed line is cut into 7 equal pieces and the odd ones are drawn, 4 of the 7.
 */
public void drawLineD(Graphics g,int kk,int x,int y,int x1,int y1){ //kk=1:dashed
  if(kk==0) g.drawLine(x,y,x1,y1);
  else{ //dashed
    int NP1=7,x2,y2,x21,y21;
	x2=x; y2=y;
	for(int i=1; i<=NP1; i++){
	  x21=x+(x1-x)*i/NP1; y21=y+(y1-y)*i/NP1;
	  if(i%2==1) g.drawLine(x2,y2,x21,y21);
	  x2=x21; y2=y21;
	}
  }
}

//**************** file load
public void fileIn(){
  // Applet load path: irradiation first, then sunshine hours; each part redraws the table.
  fileIn1(); fileIn2();
}
/**
 * Reads data/<point number>_<year>_<month>.dat from the code base: md day lines, then the average
 * and maximum lines into rows 31 and 32.
 */
public void fileIn1(){
  String fn="";
  try{
    // ixP is 0-based and file names are 1-based.
    fn="data/"+(ixP+1)+"_"
    +cbY.getSelectedItem()+"_"+cbM.getSelectedItem()+".dat";
	System.out.println("fn="+fn);
    URL url=new URL(getCodeBase(),fn);
    InputStreamReader isl=new InputStreamReader(url.openStream());
    br=new BufferedReader(isl);
	int ind1,ind2,ix1; String s,s1; 
    // md+2 lines: days, then average and maximum.
    for(int i=0; i<md+2; i++){//days + ave,max rows
      ix1=i; if(i>md-1) ix1=30+(i-md+1);
      // The appended comma lets the last field end at a comma like the rest; the first field is a
      // row label and is skipped.
      s=br.readLine()+",";
	  ind1=s.indexOf(","); 
      for(int j=0; j<17; j++){
		ind2=s.indexOf(",",ind1+1); 
		s1=s.substring(ind1+1,ind2);
		// "x" becomes the negative missing-value marker used by disp.
		if(s1.equals("x")) aa[ix1][j]=-0.000001;
		else aa[ix1][j]=Double.parseDouble(s1);
		ind1=ind2;
      }
    }
    br.close();
  }catch(Exception e){e.printStackTrace(); try{ br.close(); }catch(Exception e1){}}
  disp(1); setToolTipText(1);
}
/**
 * Same line format as fileIn1, read into hh from the file ending in h.dat; only the md day lines
 * are read.
 */
public void fileIn2(){
  String fn="";
  try{
  fn="data/"+(ixP+1)+"_"+cbY.getSelectedItem()+"_"+cbM.getSelectedItem()+"h.dat";
  System.out.println("fn="+fn);

    URL url=new URL(getCodeBase(),fn);
    InputStreamReader isl=new InputStreamReader(url.openStream());
    br=new BufferedReader(isl);
	int ind1,ind2,ix1; String s,s1; 
    for(int i=0; i<md; i++){
      ix1=i; if(i>md-1) ix1=30+(i-md+1);
      s=br.readLine()+",";
	  ind1=s.indexOf(","); 
      for(int j=0; j<17; j++){
		ind2=s.indexOf(",",ind1+1); 
		s1=s.substring(ind1+1,ind2);
		if(s1.equals("x")) hh[ix1][j]=-0.000001;
		else hh[ix1][j]=Double.parseDouble(s1);
		ind1=ind2;
      }
    }
    br.close();
  }catch(Exception e){e.printStackTrace(); try{ br.close(); }catch(Exception e1){}}
  disp(1); setToolTipText(1);
}
//**************** file output
public void fileOut(){
  // Writes both tables into the working directory.
  fileOut1(); fileOut2();
}
/**
 * Line format matches what fileIn1 parses: the row title as the first field, then 17 values.
 */
public void fileOut1(){
  String fn="";
  try{
	// Only the application writes files; the return also skips the message.
	if(appletMode!=0) return;
	int nn=17;
    // Same naming as the input files, with no data/ prefix.
    fn=""+(ixP+1)+"_"+cbY.getSelectedItem()+"_"+cbM.getSelectedItem()+".dat";
    File file=new File(fn);
	FileWriter out=new FileWriter(file);
	PrintWriter p=new PrintWriter(out);
	String s;
	// Writes the rows disp shows: days up to md plus rows 31 and 32.
	for(int i=0; i<33; i++){
	  if(i<md || i>=31){
        s=lab[i+1][0].getText();
        for(int j=0; j<nn; j++) s+=","+df2.format(aa[i][j]);
        p.println(s);
	  }
    }
	p.close();
  }catch(Exception e){e.printStackTrace();}
  // Shown after every attempt, including a failed write.
  JOptionPane.showMessageDialog(pf,"日射量データ出力： "+fn,"message", 
	JOptionPane.PLAIN_MESSAGE ); 
}
/**
 * Sunshine hours go out with one decimal, as a file ending in h.dat.
 */
public void fileOut2(){
  String fn="";
  try{
	if(appletMode!=0) return;
	int nn=17;
    fn=""+(ixP+1)+"_"+cbY.getSelectedItem()+"_"+cbM.getSelectedItem()+"h.dat";
    File file=new File(fn);
	FileWriter out=new FileWriter(file);
	PrintWriter p=new PrintWriter(out);
	String s;
	for(int i=0; i<31; i++){
	  if(i<md || i>=31){
        s=lab[i+1][0].getText();
        for(int j=0; j<nn; j++) s+=","+df1.format(hh[i][j]);
        p.println(s);
	  }
    }
	p.close();
  }catch(Exception e){e.printStackTrace();}
  JOptionPane.showMessageDialog(pf,"日照時間データ出力： "+fn,"message", 
	JOptionPane.PLAIN_MESSAGE ); 
}

//*******************************
public void paintS(Graphics g){
  // The first paint loads the map and records today's date for disp's highlight.
  if(startFlag==0){
    setInit();
    GregorianCalendar dt=new GregorianCalendar();
    today[0]=dt.get(Calendar.YEAR);
    today[1]=dt.get(Calendar.MONTH)+1;
    today[2]=dt.get(Calendar.DATE);
    System.out.println(today[0]+"/"+today[1]+"/"+today[2]);
  }

  // The image is stretched to the whole panel, which is why convAtoS1 scales the reference pixels
  // by w/pgw and h/pgh.
  if(img!=null){
    g.drawImage(img,0,0,w,h,this);
    g.setColor(Color.ORANGE); g.drawRect(0,0,w-1,h-1);
  }
  //*********
  double theta=(lon1-ddeg)*Math.PI/180;
  double theta3=(lon2+ddeg)*Math.PI/180;
  int xx,yy;

  // Each point is projected; the selected one is drawn in red before the set filter, so it stays
  // visible even when its set is hidden.
  for(int ii=0; ii<NP; ii++){
	int[] is1=convAtoS1(Lon[ii]*Math.PI/180,Lat[ii]*Math.PI/180);
	xx=is1[0]; yy=is1[1]; 
    if(ii==ixP){//current position
      g.setColor(Color.RED); g.fillRect(xx-1,yy-1,2,2);
      g.drawOval(xx-5,yy-5,10,10);
    }
	// Set 1 keeps points whose posNo thousands part is 47; set 2 keeps points with a ken flag.
	if(k47==1 && (posNo[ii]/1000)!=47) continue;
	if(k47==2 && ken[ii]==0) continue;
    g.setColor(Color.BLUE); g.fillRect(xx-1,yy-1,2,2);
  }
  //click
  if(sc[0]>0 && tc>theta && tc<theta3){
   int[] is2=convAtoS1(tc,fc); //radian
   g.setColor(Color.GRAY); 
   g.drawLine(is2[0]-3,is2[1],is2[0]+3,is2[1]);
   g.drawLine(is2[0],is2[1]-3,is2[0],is2[1]+3); 
   drawCLL(g,new double[]{tc,fc});
  }
}
//********* read ****************
public void readData(int ix){//ix:position
  String s1="";
  //open
  readDataOpen();
  //read
  for(int k2=0; k2<recNo[ix]; k2++){
    // Each read overwrites s1, so only the last line read is kept.
    s1=readDataRead();
  }
  readDataClose();
  //process
  readDataSet(s1);
}
public void readDataOpen(){
  try{
    if(appletMode==0){
      File file=new File("data/kishouD2.dat");
      FileReader fR=new FileReader(file);
      br=new BufferedReader(fR);
    }else{
	  // The applet resolves the file two levels above its code base.
	  URL url=new URL(getCodeBase(),"../../data/kishouD2.dat");
      InputStreamReader isl=new InputStreamReader(url.openStream());
      br=new BufferedReader(isl);
    }
  }catch(Exception e){e.printStackTrace();}
}
public String readDataRead(){
  String s="";
  try{
    s=br.readLine();
  }catch(Exception e){
    e.printStackTrace();
  }
  return s;
}
public void readDataClose(){
  try{
    br.close();
  }catch(Exception e){
    e.printStackTrace();
  }
}
/**
 * Expects at least 27 comma-separated numbers; fields 2-13 are monthly daily irradiation in
 * kWh/m2.
 */
public void readDataSet(String s1){
  double[] a=new double[27];
  int ix1=-1,ix2; String s0;
  // A field without a following comma is taken to the end of the line.
  for(int i=0; i<27; i++){
	ix2=s1.indexOf(",",ix1+1);
	if(ix2>0) s0=s1.substring(ix1+1,ix2);
	else s0=s1.substring(ix1+1);
	a[i]=Double.parseDouble(s0);
	ix1=ix2;
  }
  // Example: 4.0 kWh/m2/d becomes 14.4 MJ.
  for(int i=0; i<12; i++) aa0[i]=a[i+2]*3.6; //kWh ⇒ MJ
  aa0[12]=0;
  kwm[24][12]=0;
  for(int i=0; i<12; i++){
    // Day-weighted mean, e.g. January contributes aa0[0]*31/365.
    aa0[12]+=aa0[i]*MD[i]/365; //ave yearly
	// Row 24 of kwm receives monthly generation estimates and their yearly sum in column 12.
	kwm[24][i]=3*aa0[i]*MD[i]/3.6*(1-te[i]/100.0)*ef1*ef2; //kwh/月
	kwm[24][12]+=kwm[24][i];
  }
}
//*******************! main thread: 日射量 取得
public void readData1(){//日射量データより読み込む
  nMonth=1;
  disp(0); //画面クリア
  th=new Thread(pf); th.start();
}
public void readData2(){//日射量データより積算処理
  String msg="何年分？(max 10年)";
  String initial="1";
  // Blocks until answered; cancel or empty input leaves without loading.
  String buf=JOptionPane.showInputDialog(pf,msg,initial);//modal, return
  if(buf==null || buf.equals("")) return;
  // A non-number keeps the previous nY; numbers are clamped to 1-10.
  try{
    nY=Integer.parseInt(buf);
	if(nY<1) nY=1;
	if(nY>10) nY=10;
  }catch(Exception e){}
  // The run starts from January of the selected year.
  cbM.setSelectedIndex(0); //１月より
  // run() iterates nMonth times, advancing month and year itself.
  nMonth=nY*12;
  disp(0); //画面クリア
  th=new Thread(pf); th.start();
}
/**
 * Measured generation for the current day: bb is zeroed first and the file is read only when ixP
 * is 585.
 */
public void readData3(){ //hatsu
  for(int i=0; i<17; i++) bb[i]=0; if(ixP!=585) return;
  try{
    if(appletMode==0){
      File file=new File("data/hatsuden.dat");
      FileReader fR=new FileReader(file); br=new BufferedReader(fR);
    }else{
      URL url=new URL(getCodeBase(),"data/hatsuden.dat");
      InputStreamReader isl=new InputStreamReader(url.openStream()); br=new BufferedReader(isl);
    }
    //day
    ixD=day+1; 
    // Builds the day key, e.g. 2011, month 10, day 5 becomes 2011年10月05日.
    String s1=""+ixD,s2,s0a; int ix;
    // Month and day are zero-padded so the key matches the file's date prefix.
    if(ixD<10) s1="0"+ixD; s2=""+ixM; if(ixM<10) s2="0"+ixM; s1=ixY+"年"+s2+"月"+s1+"日";
	double dd=1; 
	// From YMDW on, file values are divided by 1000.
	if(ixY*10000+ixM*100+ixD>=YMDW) dd=1000;
	while(true){
	  s0a=br.readLine();
	  // ixD=0 tells paint2A that no measured curve exists for this day.
	  if(s0a==null){ ixD=0; break; } //not found
	  if(s0a.startsWith(s1)){
		// After the matching date line three lines are skipped, then 16 hourly lines follow.
		for(int i=1; i<=3; i++) br.readLine(); //skip 3 lines
		bb[16]=0;
		for(int i=4; i<=19; i++){
		  // Each hourly line's value starts at character 16 and ends at the next comma; bb[16]
		  // accumulates the day total.
		  s0a=br.readLine(); s0a=s0a.substring(16); ix=s0a.indexOf(",");
		  bb[i-4]=Double.parseDouble(s0a.substring(0,ix))/dd; bb[16]+=bb[i-4];
		}
		break;
	  }
	}
	br.close();
  }catch(Exception e){e.printStackTrace();}
}
/**
 * Reads the generation file's first and last records to label btnD1/btnD2 with the covered period
 * and preselect its last year and month.
 */
public void readData3ft(){ //hatsu: first and last date
  try{
    if(appletMode==0){
      File file=new File("data/hatsuden.dat");
      FileReader fR=new FileReader(file); br=new BufferedReader(fR);
    }else{
      URL url=new URL(getCodeBase(),"data/hatsuden.dat");
      InputStreamReader isl=new InputStreamReader(url.openStream()); br=new BufferedReader(isl);
    }
    br.readLine(); //header
	// The first 11 characters of the first record are used as the start date.
	String s1=br.readLine(); //startDate
	btnD1.setText("　"+s1.substring(0,11)); 
	String s2="",s0a; //endDate
	// Reads to the end, keeping the last non-null line as the end date.
	while(true){
	  s0a=br.readLine(); if(s0a==null){
		btnD2.setText("～"+s2.substring(0,11));
		cbY.setSelectedItem(s2.substring(0,4));
		// Characters 5-6 hold the month; a leading zero is dropped to match the combo items.
		String s=s2.substring(5,7); if(s.startsWith("0")) s=s2.substring(6,7); //month
		if(appletMode==0) cbM.setSelectedItem(s);
		br.close(); break;
	  }
	  s2=s0a;
	}
  }catch(Exception e){e.printStackTrace();}
}
//******************! auto
public void run(){
  // ix is the block number of the point; fb keeps the graph mode, which the totals below change.
  int flag=0,ix=posNo[ixP],i,j,k,fb=flagb1;
  // Controls stay disabled until the end so the selection cannot change mid-download.
  setEnable(false);
  // One pass per month; for multi-year runs ixM and ixY advance at the end of each pass.
  for(i=0; i<nMonth; i++){
  //******************! check date
    md=MD[ixM-1]; if(ixM==2 && ixY%4==0) md=29;
    // Row titles are reset for the month's length before its rows fill.
    setTitleUpper(0); setTitleLeft(0);
    try{
    //day
    for(j=0; j<md; j++){
	  // Query for one day's hourly page, built from precno, the block number, year, month and day,
	  // plus fixed query parts.
	  String fn="http://www.data.jma.go.jp/obd/stats/etrn/view/hourly_s1.php?prec_no="
	  +precno[ixP]+"&prec_ch=%E5%BA%83%E5%B3%B6%E7%9C%8C&block_no="
	  +ix+"&block_ch=%E5%BA%83%E5%B3%B6&"
      +"year="+ixY+"&month="+ixM+"&day="+(j+1)+"&elm=hourly";
	  URL url=new URL(fn);
	  // Blue border on the row being loaded; setTitleLeft or setBF1 resets it.
	  setBF3(lab[j+1][0]);
	  // The row is zeroed first so hours not parsed stay 0.
	  for(k=0; k<17; k++) aa[j][k]=0;
      InputStreamReader isl=new InputStreamReader(url.openStream());
      br=new BufferedReader(isl);
	  int ix1,ind1=0,ind2=0; String st,s0a;
	  // Skips to the header line containing "MJ/" and one line more; the data rows follow.
	  while(true){ st=br.readLine(); ind1++; if(st==null) break; if(st.indexOf("MJ/")>0){ br.readLine(); break; } } //MJ header
	  // 20 data rows for hours 0-19; the first four are skipped, so hour 4 lands in column 0.
	  for(k=0; k<20; k++){
		  ind1=-1;
		  s0a=br.readLine();
		  if(k<4) continue; //before 4:00 skip
		  // Moves past the tenth "/td" to reach the sunshine-duration cell.
		  for(ix1=0; ix1<10; ix1++){ ind2=s0a.indexOf("/td",ind1+1); ind1=ind2; } //10th column
		  // The value lies between the cell's '>' and the next '<'.
		  ind2=s0a.indexOf(">",ind1+5); ind1=s0a.indexOf("<",ind2+1);
		  char[] c=s0a.substring(ind1-1,ind1).toCharArray();
		  // A ']' flag at the end of the value is cut along with the character before it.
		  if(c[0]==93) ind1-=2; //]
		  // An empty cell reads as 0; unparsable text becomes the missing-value marker.
		  if(ind1-ind2>1){
			try{ hh[j][k-4]=Double.parseDouble(s0a.substring(ind2+1,ind1)); }catch(Exception e){hh[j][k-4]=-0.000001;}
		  }else hh[j][k-4]=0; //空白
		  // The next cell holds the irradiation, parsed the same way into aa.
		  ind2=s0a.indexOf("/td",ind2+1); ind1=s0a.indexOf(">",ind2+5); 
		  ind2=s0a.indexOf("<",ind1+1);
		  char[] c1=s0a.substring(ind2-1,ind2).toCharArray();
		  if(c1[0]==93) ind2-=2; //]
		  if(ind2-ind1>1){
			try{ aa[j][k-4]=Double.parseDouble(s0a.substring(ind1+1,ind2)); }catch(Exception e){aa[j][k-4]=-0.000001;}
		  }else aa[j][k-4]=0;
	  }//k
	  br.close();
	  // Short pause between page requests.
	  try{ th.sleep(10); }catch(InterruptedException e){};
	}//j
	}catch(Exception e){
	  try{ br.close(); }catch(Exception e1){}
	  // Any failure ends the month's day loop early; the totals below still run on what was
	  // loaded.
	  Toolkit.getDefaultToolkit().beep(); JOptionPane.showMessageDialog(pf,"日射量データ 取得不可","message", JOptionPane.PLAIN_MESSAGE ); 
	}//date
  //monthly totals
    flag=0; double d,d1a=0,d1b=0,d1c=0;
	for(j=0; j<md; j++){
	  d=0; 
	  // Column 16 becomes the sum of the 16 hour slots, missing markers included.
	  for(k=0; k<16; k++) d+=aa[j][k]; aa[j][16]=d; //daily total
	  // Horizontal-based estimate, the same formula paint2A uses for bb0.
	  d=0; for(k=0; k<16; k++) d+=kW*aa[j][k]/3.6*(1-te[ixM-1]/100.0)*ef1*ef2*ss1[ixM-1]/ss0[ixM-1]; d1a+=d; 
	  //Erbs
      day=j; flagb1=3; calc(); double d1=0; for(k=0; k<16; k++) d1+=kW*av10[k]*(1-te[ixM-1]/100.0)*ef1*ef2; d1b+=d1; 
      //METPV-3
	  flagb1=4; calc(); double d2=0; for(k=0; k<16; k++) d2+=kW*av10[k]*(1-te[ixM-1]/100.0)*ef1*ef2; d1c+=d2; 
    }//j
    flagb1=fb; //graph mode as before the totals
	System.out.println("ixM="+ixM+","+df2.format(d1a)+","+df2.format(d1b)+","+df2.format(d1c)); //monthly total
    // Per hour column: average over days with non-negative values, and the maximum.
    for(j=0; j<17; j++){
	  flag=0; double d1=0,max=0;
	  for(k=0; k<md; k++){
		d1+=aa[k][j]; if(aa[k][j]>max) max=aa[k][j]; 
		// Missing markers are left out of the average's day count.
		if(aa[k][j]<0) continue; flag++;
	  }
	  // With no valid day the previous average in row 31 is kept.
	  if(flag>0) aa[31][j]=d1/flag; //ave of the month
	  aa[32][j]=max; //max
	}//j
  //*****************************
	if(nMonth<=1){ disp(1); }//月表示処理
	else{
	  // The month's peak is the largest of the 16 hourly maxima in row 32.
	  double mA=0; for(int a=0; a<16; a++) if(aa[32][a]>mA) mA=aa[32][a];
	  // i/12 is the year index, e.g. month pass 13 goes to row 1.
	  aam[i/12][ixM-1]=mA; kwm[i/12][ixM-1]=mA/3.6*(1-te[ixM-1]/100.0)*ef1*ef2;
	  // Rows 12+ hold the average daily total and its generation estimate for the month.
	  aam[i/12+12][ixM-1]=aa[31][16]; kwm[i/12+12][ixM-1]=3*aa[31][16]/3.6*MD[ixM-1]*(1-te[ixM-1]/100.0)*ef1*ef2;
	  // Month 13 rolls over to January of the next year.
	  ixM++; if(ixM==13){ ixM=1; ixY++; }
	  // Clears the loading borders before the next month reuses the rows.
	  for(j=0; j<31; j++) setBF1(lab[j+1][0],Color.BLACK);
	}
  }
  ///    display
  if(nMonth<=1) setToolTipText(1);
  else{//月平均処理
	// Up to 10 years are copied into aa for disp(2); rows of years not run get zeros in columns
	// 0-11.
	for(j=0; j<10; j++){
	  if(j<nMonth/12){
		double dd=0,d2=0;
		for(k=0; k<12; k++){
          // d2 weights each month's average daily total by its days.
          aa[j][k]=aam[j][k]; aa[j+12][k]=aam[j+12][k]; d2+=aa[j+12][k]*MD[k];
          dd+=kwm[j+12][k];
		}
        // Example: a constant 15 MJ every month gives 15*365/365 = 15.
        aa[j+12][12]=d2/365; //yearly ave kwh/m2/d
        kwm[j+12][12]=dd; //yearly kwhr/yr
	  }else{
	    for(k=0; k<12; k++) aa[j][k]=0;
	  }
	}
  //normal-year values
	readData(ixP);
	// Normal-year row 24 is copied from aa0, which readData has just filled.
	for(j=0; j<13; j++) aa[24][j]=aa0[j];
	disp(2); //month to label
  }
  // Re-enables controls once all months are done, whether loads succeeded or not.
  setEnable(true);
}
/**
 * Gray 1-pixel border with the given text color, the normal cell look.
 */
public void setBF1(JLabel lab,Color color){
  Border bf1=BorderFactory.createLineBorder(Color.GRAY,1);
  lab.setBorder(bf1); lab.setForeground(color); //normal
}
public void setBF2(JLabel lab){ //today
  Border bf1=BorderFactory.createLineBorder(Color.RED,2); lab.setBorder(bf1);
}
public void setBF3(JLabel lab){ //now loading
  Border bf1=BorderFactory.createLineBorder(Color.BLUE,2); lab.setBorder(bf1);
}
public void setBF4(JLabel lab,Color col1,Color col2){
  Border bf1=BorderFactory.createLineBorder(Color.GREEN,1); lab.setBorder(bf1);
  lab.setForeground(col1); lab.setOpaque(true); lab.setBackground(col2);
}
/**
 * The year combo and file button are only unlocked in application mode, where they are usable.
 */
public void setEnable(Boolean b){
  if(appletMode==0) cbY.setEnabled(b);
  cbM.setEnabled(b); btnU.setEnabled(b); 
  if(appletMode==0) btnF.setEnabled(b);
  btnG.setEnabled(b); pS.setEnabled(b);
}
/**
 * Reads NP comma-separated lines: record number, point number, name, latitude degrees and tenths
 * of minutes, longitude likewise, height in tenths of metres.
 */
public void setPos(){
  String nam1=""; //previous prefecture prefix
  try{
    BufferedReader br1;
    if(appletMode==0){
      // The application reads the file from a sibling directory relative to the working directory.
      File file=new File("../sunShine2/data/kishouP2.dat");
      FileReader fr1=new FileReader(file);
	  br1=new BufferedReader(fr1);
    }else{
	  URL url=new URL(getCodeBase(),"../sunShine2/data/kishouP2.dat"); 
      InputStreamReader isl=new InputStreamReader(url.openStream());
      br1=new BufferedReader(isl);
    }
    //**** reading *************
	String s,nam2;
	int ix1,ix2,ix3,ix4,j;
	for(int i=0; i<NP; i++){
	  s=br1.readLine();
	  ix1=s.indexOf(","); 
	  ix2=s.indexOf(",",ix1+1); 
	  ix3=s.indexOf(",",ix2+1); 
	  // recNo keeps the record number for readData; irecNo maps it back to the combo index.
	  j=Integer.parseInt(s.substring(0,ix1).trim());
	  recNo[i]=j; irecNo[j-1]=i;
	  posNo[i]=Integer.parseInt(s.substring(ix1+1,ix2).trim());
	  nam[i]=s.substring(ix2+1,ix3).trim(); //namae
	  cbPos.addItem((i+1)+":  "+nam[i]);
	  // Names need at least three characters; the first point of each new three-character prefix
	  // gets ken=1.
	  nam2=nam[i].substring(0,3);
	  if(!nam2.equals(nam1)){ nam1=nam2; ken[i]=1; }
	  ix1=s.indexOf(",",ix3+1); 
	  ix2=s.indexOf(",",ix1+1); 
	  // Minutes are in tenths, so 600 units make a degree, e.g. 34 and 342 give 34.57°.
	  lat=Integer.parseInt(s.substring(ix3+1,ix1).trim())+
	  Integer.parseInt(s.substring(ix1+1,ix2).trim())/600.0;
	  Lat[i]=lat;
	  ix3=s.indexOf(",",ix2+1); 
	  ix4=s.indexOf(",",ix3+1); 
	  lon=Integer.parseInt(s.substring(ix2+1,ix3).trim())+
	  Integer.parseInt(s.substring(ix3+1,ix4).trim())/600.0;
	  Lon[i]=lon;
	  // Height in tenths of metres, e.g. 125 becomes 12.5 m.
	  hei=Integer.parseInt(s.substring(ix4+1).trim())/10.0; Hei[i]=hei;
	}
	br1.close();
  }catch(Exception e){e.printStackTrace();}
  //more
  ken[287]=0; ken[345]=0; ken[327]=0;
  ken[359]=0; ken[430]=0; ken[498]=0; ken[453]=0;
  ken[515]=0; ken[523]=0; ken[561]=0; ken[538]=0;
  ken[570]=0; ken[619]=0; ken[628]=0; ken[642]=0;
  // Codes are handed out in list order to the points still flagged after the resets above.
  int[] prec={14,31,32,33,34,35,36,41,42,44,48,49,50,51,54,55,57,62,64,67,
  68,72,73,74,82,83,84,85,86,87,88,91}; int ixx=0;
  for(int i=0; i<NP; i++){
    if(ken[i]<=0) continue;
	if(appletMode==0) System.out.println("i="+i+" name="+nam[i]);
	// Points without a ken flag keep precno 0.
	precno[i]=prec[ixx++];
  }
}

//****************
public void setTitleLeft(int flag){
  // flag 0 titles days 1..md; any other flag titles year rows for the multi-year table.
  if(flag==0){//day
    lab[1][0].setText(ixM+"/1");
    for(int i=1; i<31; i++){
	  setBF1(lab[i+1][0],Color.BLACK); 
	  // Rows past the month's length get no title.
	  if(i<md) lab[i+1][0].setText(""+(i+1)); else lab[i+1][0].setText("");
    }
  }else{//month
    for(int i=1; i<32; i++) lab[i][0].setText("");
    // Each year appears twice: once in the peak block, once in the daily-average block twelve rows
    // lower.
    for(int i=1; i<nMonth/12+1; i++){
	  lab[i][0].setText(""+(ixY+i-1));
	  lab[i+12][0].setText(""+(ixY+i-1));
    }
    lab[12][0].setText("/日"); lab[12][13].setText("平均");
    lab[24][0].setText("平年");
  }
  lab[32][0].setText("平均"); lab[33][0].setText("最大");
}
public void setTitleUpper(int flag){
  int iw1=17;
  if(flag==0){//day
    lab[0][0].setText("時台");
	// In multi-year runs the corner shows the year being loaded.
	if(nMonth>1) lab[0][0].setText(""+ixY);
    // Columns 1-16 get hours 4-19.
    for(int i=5; i<21; i++) lab[0][i-4].setText((i-1)+" ");
	lab[0][iw1].setText("Σ ");
  }else{//month
    lab[0][0].setText("月");
    for(int i=1; i<18; i++){
      if(i<13) lab[0][i].setText(i+" ");else lab[0][i].setText("");
    }
  }
}
/**
 * Tooltips on the sum column give a generation estimate from each day's total; flag 0 clears them.
 */
public void setToolTipText(int flag){
  int iw=31; double d1,d2;
  for(int i=0; i<32; i++){
	if(flag==0) lab[i+1][17].setToolTipText(""); //clear
	else{
	  // The estimate from the daily total aa[i][16] uses the same loss and efficiency factors as
	  // the other estimates.
	  d1=3*aa[i][16]/3.6*(1-te[ixM-1]/100.0)*ef1*ef2/0.9;
	  // Rows up to md give daily kWh; rows between md and 31 get no tip.
	  if(i<md) lab[i+1][17].setToolTipText(""+df1.format(d1)+"kWh"); //daily kwh
	  else if(i<iw) lab[i+1][17].setToolTipText(""); //space
	  else{ //summary
		// Summary rows multiply by the non-leap day count of the month.
		d2=d1*MD[ixM-1];
		lab[i+1][17].setToolTipText(""+df1.format(d2)+"kWh/月");
	  }
	}
  }
}
//**********************sub
public void calc(){
  // On the first call mode 2 is chosen and the monthly direct/diffuse weights are set.
  if(flagb1<0){
	flagb1=2;
	coefd=ssd[ixM-1]/(ssd[ixM-1]+ssr[ixM-1]);
	coefr=1-coefd;
  }
  // Reads the shared field day; callers set it and ixM before calling.
  ixD=day+1; //day
  // getJd gives the day of year with a 0.5 offset.
  double jd=getJd(ixM,ixD); //1-365
  sang[0]=sang[1]=0; //horizontal
  // With sang at 0,0 the first pass gives horizontal cosines; getShadowData then loads the roof
  // angles, or leaves 0,0 when the text fails to parse.
  ha=calc(jd); avv0=calcCos(); getShadowData(); //sang
  // Second pass with the roof angles gives the tilted cosines.
  ha=calc(jd); avv1=calcCos();
  av10[16]=0;

  // In modes below 3 av10 is a tilt factor; in modes 3 and 4 it is tilted irradiation in kWh/m2
  // with its sum in av10[16].
  for(int i=0; i<17; i++){
    if(flagb1<3){
	  // Factor = diffuse weight plus direct weight times tilted/horizontal cosine; near-zero
	  // horizontal cosine gives 0.
	  if(avv0[i]>0.01) av10[i]=coefr +   coefd*avv1[i]/avv0[i]; else av10[i]=0;
	}else{ //Erbs / METPV-3
	  if(i<16){
	    // hdd1 is hourly global irradiation in kWh/m2; hext is the extraterrestrial value on the
	    // horizontal at the half-hour sample, 1.367 kW/m2 scaled by distance and sin(altitude).
	    double hdd1=aa[day][i]/3.6, hext=1.367/distES/distES*Math.sin(ha[i*10+5][0]*Math.PI/180),
		kt=hdd1/hext; if(kt<0) kt=0; double coefr1;
		// Mode 3 takes the diffuse fraction from Erbs' piecewise fit of the clearness index kt.
		if(flagb1==3){
		  coefr1=1-0.09*kt; 
		  // Example: kt=0.5 gives 0.9511-0.0802+1.097-2.0798+0.7729 ≈ 0.66.
		  if(kt>0.22) coefr1=0.9511-0.1604*kt+4.388*kt*kt-16.638*kt*kt*kt+12.366*kt*kt*kt*kt; 
		  if(kt>0.8) coefr1=0.165; 
        }else{ 
		  // Mode 4 takes the diffuse fraction from calcHdH, which also uses sunshine hours and
		  // altitude.
		  coefr1=calcHdH(kt,hh[day][i],ha[i*10+5][0],ixM);
        }
        // Beam is global minus diffuse.
        double hd=hdd1*coefr1, hb=hdd1-hd, hdp=0,hdh=0;
        // Beam on the tilted plane scales by the cosine ratio and is capped at ten times the
        // horizontal beam where the sun is low.
        if(avv0[i]>0.01) hdp=hb*avv1[i]/avv0[i]; if(hdp>hb*10) hdp=hb*10; //hb*10 is max
        // Ground reflection from albedo times (1-cos tilt)/2; zero for a horizontal roof.
        hdh=hdd1*albedo*(1-Math.cos(sang[0]*Math.PI/180))/2; //反射日射量
        // Isotropic sky diffuse: (1+cos tilt)/2 of the horizontal diffuse.
        double hds=hd*(1+Math.cos(sang[0]*Math.PI/180))/2; //傾斜面の天空日射
        av10[i]=hdp+hdh+hds;
		// With the conversion curve switched on, each hour is scaled by calcPCeff.
		if(flagPC==1) av10[i]=av10[i]*calcPCeff(av10[i]);
		av10[16]+=av10[i]; if(av10[i]<0) System.out.println("ixM="+ixM+" day="+day+" Hd="+hd+"  Hb="+hb);
	  }//<16
	}
  }
}
/**
 * Builds a fresh altitude/azimuth table for the given day after calcB sets declination and
 * equation of time.
 */
public double[][] calc(double jd){//time-table: 4:00 - 20:00
  double[][] ha=new double[NT][2];
  calcB(jd);
  // Sample i is clock time 4+0.1*i, so sample i*10+5 is the middle of hour slot i.
  for(int i=0; i<NT; i++){ calc(jd,4+i*.1); ha[i][0]=angH; ha[i][1]=angA; }
  return ha;
}
/**
 * Sun altitude and azimuth at clock hour hh for the current lat/lon; d is unused here because
 * calcB has already run.
 */
public void calc(double d,double hh){//sun altitude, azimuth
  // Solar time: clock time shifted by longitude from the 135° meridian at 4 minutes per degree,
  // plus the equation of time.
  Ts=hh; T=Ts+(lon-135)/15+ee;
  // Hour angle in degrees, 0 at solar noon.
  tt=15*T-180;
  double l=lat*Math.PI/180; //ラジアン
  double dn=delta*Math.PI/180,ttr=tt*Math.PI/180; //ラジアン
  // Standard altitude formula from latitude, declination and hour angle.
  angH=Math.asin(Math.sin(l)*Math.sin(dn)+Math.cos(l)*Math.cos(dn)*Math.cos(ttr));
  // Adding π puts south at 180°, e.g. equinox noon at 35°N gives atan2(0, positive)=0, hence 180.
  angA=Math.atan2(Math.cos(dn)*Math.sin(ttr)/Math.cos(angH),
  (Math.sin(angH)*Math.sin(l)-Math.sin(dn))/Math.cos(angH)/Math.cos(l))+Math.PI;
  angH=angH*180/Math.PI; angA=angA*180/Math.PI; //度
}
/**
 * Fourier series in the day angle give declination, equation of time and distance, then sunrise
 * and sunset.
 */
public void calcB(double d){ //declination, equation of time, distance
  double d2=2*Math.PI/365*d;
  // Declination in degrees.
  delta=0.33281-22.9840*Math.cos(d2)-0.3499*Math.cos(2*d2)-0.1398*Math.cos(3*d2)
        +3.7872*Math.sin(d2)+0.0325*Math.sin(2*d2)+0.07187*Math.sin(3*d2);
  // Equation of time in hours.
  ee=0.0072*Math.cos(d2)-0.0528*Math.cos(2*d2)-0.0012*Math.cos(3*d2)
   -0.1229*Math.sin(d2)-0.1565*Math.sin(2*d2)-0.0041*Math.sin(3*d2);
  // The series is the squared inverse distance ratio, so distES is the distance ratio and hext
  // divides by its square.
  distES=1/Math.sqrt(1.00011+0.034221*Math.cos(d2)+0.00128*Math.sin(d2)
   +0.000719*Math.cos(2*d2)+0.000077*Math.sin(2*d2));
   //sunrise/sunset
  double l=lat*Math.PI/180; //ラジアン
  // Sunrise hour angle; at the equinox tan δ=0 gives 90°.
  double ang1=Math.acos(-Math.tan(delta*Math.PI/180)*Math.tan(l));
  ang1=ang1*180/Math.PI;//deg  
  // Example: 90° gives solar 6:00 and 18:00, shifted by longitude and equation of time into clock
  // time.
  T=(-ang1+180)/15; tsta=T-(lon-135)/15-ee;
  T=(+ang1+180)/15; tend=T-(lon-135)/15-ee;
  tmid=(tsta+tend)/2;
}
/**
 * Cosine of incidence on the plane with tilt sang[0] and azimuth sang[1] at each sample, taken per
 * hour at the half-hour sample; index 16 is the sum.
 */
public double[] calcCos(){ 
  double[] avv1=new double[17];
  double sn=0,avg=0;
  double d1=Math.sin(sang[0]*Math.PI/180),
    d2=Math.cos(sang[0]*Math.PI/180);
  avv1[16]=0;
  for(int i=0; i<NT; i++){
    // Converts altitude and azimuth relative to the plane's azimuth into radians.
    double d5=ha[i][0]*Math.PI/180,d6=(180-ha[i][1]+sang[1])*Math.PI/180;
    // For tilt 0 this reduces to sin(altitude), the horizontal factor.
    double x4=-(sn*(Math.cos(d5)*Math.sin(d6))+
    d1*(-Math.cos(d5)*Math.cos(d6))+d2*(-Math.sin(d5)));
	double hh=4+.1*i;
    // Zero before sunrise, after sunset or when the sun is behind the plane.
    if(hh<=tsta || hh>=tend || x4<0) x4=0;
	avv[i]=x4; //for check
	// Sample i%10==5 is hour slot i/10 at its half-hour point.
	if(i%10==5){ avg=x4; avv1[i/10]=avg; avv1[16]+=avg; }
  }
  return avv1;
}
/**
 * METPV-3 diffuse fraction from clearness index kt, sunshine hours hdh (unused here), altitude a
 * and month mm, clamped to 0-1.
 */
public double calcHdH(double kt,double hdh,double a,int mm){
  double[][] b={{0.9917,0.1878,-1.1316,1.188,0.0006,-0.0001},
  {0.9387,-0.6614,3.1938,-4.0201,0.0011,-0.0003},
  {0.8207,-0.6043,3.7338,-4.7505,0.0055,-0.0022},
  {0.9639,-1.6321,5.3320,-5.4563,0.0117,-0.0053},
  {0.3480,3.2402,-7.8567,5.8618,0.0123,-0.0060},
  {-0.2016,7.0225,-16.8540,12.6807,0.0063,-0.0037},
  {0.2791,4.3946,-12.3914,9.9132,-0.0004,-0.0001},
  {-1.0221,12.2643,-28.2430,20.1753,-0.0088,0.0046},
  {-1.2422,13.0772,-28.7819,19.4876,-0.0128,0.0075},
  {-1.9463,16.1448,-32.8474,20.7344,-0.0160,0.0101},
  {-2.9693,20.8558,-40.0329,23.9266,-0.0189,0.0132}};
  // kt rounded to the nearest tenth picks the row; e.g. kt 0.37 gives row 4. The table has 11
  // rows, so kt from 0.95 up takes the last.
  int k=Math.min((int)(kt*10+0.5),10);
  // Seasonal correction for rows 2 and up; e.g. in March the sine is 0, so rows 2-5 get just
  // -0.01.
  double g=0; if(k>=2){ if(k<6) g=Math.sin(2*Math.PI*(mm-3)/12)*0.1*(kt-0.1)-0.01;
  else g=Math.sin(2*Math.PI*(mm-2)/12)*0.04-0.01; }
  // Cubic in kt plus altitude terms from the selected row.
  double r1=b[k][0]+b[k][1]*kt+b[k][2]*kt*kt+b[k][3]*kt*kt*kt
  +b[k][4]*kt*a+b[k][5]*a+g;
  // The fit can leave 0-1, so it is clamped.
  if(r1<0) r1=0;
  if(r1>1) r1=1;
  return r1;
}
//---------
public double calcPCeff(double d0){
	// d0 is hourly tilted irradiation in kWh/m2; times kW it becomes the output that picks the
	// curve segment.
	double d=d0*kW, x1=0,x2=0,y1=0,y2=0;
	// Outside the curve the end efficiencies apply.
	if(d<=ef1a[0]) return ef1b[0]/ef1; 
	if(d>=ef1a[5]) return ef1b[5]/ef1;
	// Picks the first point above d; a d equal to a point falls into the segment that starts
	// there.
	for(int i=1; i<6; i++){
	  if(d<ef1a[i]){
		x1=ef1a[i-1]; x2=ef1a[i]; y1=ef1b[i-1]; y2=ef1b[i]; break;
	  }
	}
	// Divided by ef1 because the generation formulas already multiply by ef1; e.g. d=1.3 gives
	// 0.9+0.04*0.5=0.92, /0.94 ≈ 0.979.
	return (y1+(y2-y1)*(d-x1)/(x2-x1))/ef1; //kW,eff
}
//*************
public double getJd(int ixM,int ixD){//day
  // Day of year with a 0.5 offset and no leap day: January 1 gives 0.5, March 1 gives 59.5.
  double d=0.5;
  for(int i=0; i<ixM-1; i++) d+=MD[i];
  d=d+(ixD-1);
  return d;
}
//*** shadow ********************************
public int getShadowData(){
  // Returns -1 on bad text; sang then keeps the values it had before the call.
  try{
    sang=getShadowData1(tfSang,2);
  }catch(Exception e){
    System.out.println("illegal data"); 
	return -1; //err
  }
  return 0;  
}
public double[] getShadowData1(JTextField tf,int n){ //n=array-number
  return getShadowData2(tf.getText(),n);
}
/**
 * Parses the first n comma-separated numbers; fewer than n fields makes substring throw.
 */
public double[] getShadowData2(String s0,int n){ //s0=input text,n=array-number
  double[] d1=new double[n];
  int ix1=-1,ix2; String s1=s0+",",s;
  for(int i=0; i<n; i++){
	// The appended comma ends the last field.
	ix2=s1.indexOf(",",ix1+1);
	s=s1.substring(ix1+1,ix2).trim(); 
	d1[i]=Double.parseDouble(s);
	ix1=ix2;
  }
  return d1;
}
/**
 * Radians to degree, minute and second strings, e.g. 0.5 rad = 28.648° gives 28, 38, 52.
 */
public String[] convAng(double d){ //radian=>string:d,m,s
  int[] ii=new int[3]; String[] s=new String[3];
  double d2=d; d=Math.abs(d); d=d*180/Math.PI;
  ii[0]=(int)d; ii[1]=(int)((d-ii[0])*60); ii[2]=(int)Math.round(((d-ii[0])*60-ii[1])*60);
  // Rounding can reach 60 seconds or minutes; these carry into the next unit.
  if(ii[2]==60){ ii[1]+=1; ii[2]=0; }
  if(ii[1]==60){ ii[0]+=1; ii[1]=0; }
  for(int i=0; i<3; i++) s[i]=""+ii[i];
  // The minus sign is added only when some part is nonzero.
  if(ii[0]+ii[1]+ii[2]>0 && d2<0) s[0]="-"+s[0];
  return s;
}
/**
 * Longitude/latitude in radians to a panel pixel by interpolating between the four scaled
 * reference points.
 */
public int[] convAtoS1(double x,double y){ //x,y:radian, return position-on-screen
  int[] is=new int[2];
  // Until the map image is loaded every point maps to 0,0.
  if(pgw*pgh==0) return is; //map image not loaded
  // Reference pixels scaled from image size to panel size.
  int xx1=m1x*w/pgw,yy1=m1y*h/pgh,xx2=m2x*w/pgw,  //4-point
  xx3=m3x*w/pgw,yy3=m3y*h/pgh,xx4=m4x*w/pgw;
  if(mapN!=1){//linear interpolation between reference points
	  double f2,f3;
	  // f2 is the latitude fraction, e.g. the midpoint 37.5° gives 0.5 and a y halfway between yy1
	  // and yy3.
	  f2=(y*180/Math.PI-lat1)/(lat2-lat1);
	  is[1]=(int)(yy1-(yy1-yy3)*f2);
	  // The left and right edges move linearly with latitude, so the map may be a trapezoid.
	  f3=xx1+(xx4-xx1)*f2;
	  // x is the longitude fraction between the left and right edges at that latitude.
	  is[0]=(int)(f3+(xx2+(xx3-xx2)*f2-f3)*((x*180/Math.PI-lon1)/(lon2-lon1)));
  }
  return is;
}
/**
 * Inverse of convAtoS1: latitude from y, then longitude from x between the edges at that latitude.
 */
public double[] convS1toA(int[] is){//is:position, return ang
  double[] a=new double[2];
  if(pgw*pgh==0) return a;
  int xx1=m1x*w/pgw,yy1=m1y*h/pgh,xx2=m2x*w/pgw,  //4-point
  xx3=m3x*w/pgw,yy3=m3y*h/pgh,xx4=m4x*w/pgw;
  if(mapN!=1){ //linear interpolation between reference points
	  double f1,f2,f3;
	  // Latitude grows linearly from yy1 at lat1 to yy3 at lat2.
	  a[1]=(lat1+(lat2-lat1)*(is[1]-yy1)*1.0/(yy3-yy1))*Math.PI/180;
	  f2=(is[1]-yy1)*1.0/(yy3-yy1);
	  f3=xx1+(xx4-xx1)*f2;
	  // Fraction of the way from the left edge to the right edge at this latitude.
	  f1=(is[0]-f3)/(xx2+(xx3-xx2)*f2-f3);
	  a[0]=(lon1+(lon2-lon1)*f1)*Math.PI/180;
  }
  return a;
}
/**
 * Writes longitude θ and latitude φ into a strip along the bottom; null only clears it.
 */
public void drawCLL(Graphics g,double[] d){//d:ang[2]
  String[] s1,s2;
  // The strip is cleared with the background first so earlier text does not remain.
  g.setColor(pS.getBackground()); g.fillRect(2,h-15,w-5,13); //クリア
  if(d==null) return; //if invalid
  g.setColor(Color.BLUE);
  s1=convAng(d[0]); g.drawString("θ="+s1[0]+"°"+s1[1]+"'"+s1[2]+"\"",2,h-3);
  s2=convAng(d[1]); g.drawString("φ="+s2[0]+"°"+s2[1]+"'"+s2[2]+"\"",w/2,h-3);
}
/**
 * Motion shows the cursor position; a press in application mode selects the nearest shown point.
 */
public void mouseP(MouseEvent e,int flag){//flag=0:move, 1:press
  int[] is=new int[2];
  is[0]=e.getX(); is[1]=e.getY();
  double[] a=convS1toA(is);
  // Draws directly through getGraphics, outside paint, and disposes the context afterwards.
  if(flag==0){//表示cursor座標計算
    Graphics g=pS.getGraphics();
	// Within 2 pixels of the edge the readout is cleared.
	if(is[0]>1 && is[0]<w-2 && is[1]>1 && is[1]<h-2) drawCLL(g,a);
	else drawCLL(g,null);
	g.dispose();
  }else{
	// The applet ignores clicks, so the point stays fixed there.
	if(appletMode==1) return;
	tc=a[0]; fc=a[1];
	//nearest shown point
	double lonC=tc*180/Math.PI,latC=fc*180/Math.PI,mind=10000,r; int kk=0;
	for(int i=0; i<NP; i++){
	  if(k47==1 && (posNo[i]/1000)!=47) continue;
	  if(k47==2 && ken[i]==0) continue;
	  // Squared degree distance, without a cosine correction for longitude.
	  r=(Lon[i]-lonC)*(Lon[i]-lonC) + (Lat[i]-latC)*(Lat[i]-latC);
	  if(r<mind){ mind=r; kk=i; }
	}
	// Selecting the point fires the item listener, which clears the grid and loads its data.
	cbPos.setSelectedIndex(kk);
	// The pixel kept here makes paintS draw the click cross.
	for(int k=0; k<2; k++) sc[k]=is[k]; //click pos
	repaint();
  }
}
//*******************************
public void setInit(){
  // Set before loading so a failed load is not retried on every paint.
  startFlag=1;
  try{
    // The applet resolves the image from its document base, the application from a relative path.
    if(appletMode==1) imgJ=ImageIO.read(new URL(getDocumentBase(),"img/map_japan1a.gif")); //app
	else imgJ=ImageIO.read(new File("../../img/map_japan1a.gif"));
    img=imgJ;
    pgw=img.getWidth(this); 
    pgh=img.getHeight(this);
  }catch(IOException e){
    // On failure img stays null, pgw/pgh stay 0 and the map shows no points.
    e.printStackTrace();
  }
}

//******************************************************** Dialog
class MyDialogG extends JDialog{//graph
//obj
  JPanel p1=new JPanel(); //day buttons
  /**
   * One button per possible day; buttons past the month's length are blank.
   */
  JButton[] btn=new JButton[31];
  JButton btnP=new JButton("前日"), btnN=new JButton("翌日");
  JPanel p2=new JPanel(); //graph1
  JPanel p2b=new JPanel(); //graph1b
  JLabel lab0h=new JLabel("理論発電量/Hの",JLabel.CENTER);
  JCheckBox chk0=new JCheckBox("小数第2位以下 切捨て",false);
  JLabel lab1h=new JLabel("全天日射量(kWh/m2) ",JLabel.CENTER);
  JLabel lab2h=new JLabel("実際の発電量（kWh）",JLabel.CENTER);
  JLabel lab3h=new JLabel("理論発電量 全(斜)（kWh）",JLabel.CENTER);
  JLabel lab4h=new JLabel("実際/理論 比 全(斜)",JLabel.CENTER);
  JLabel lab1v=new JLabel("",JLabel.CENTER);
  JLabel lab2v=new JLabel("",JLabel.CENTER);
  JLabel lab3v=new JLabel("",JLabel.CENTER);
  JLabel lab4v=new JLabel("",JLabel.CENTER);
  JPanel p2c=new JPanel(); //graph1c
//param
  String[] strT={"発電量","発電量"};
  String str0="";
  /**
   * xr,yr place the draggable ratio text; xr0,yr0 hold the drag anchor, 0 when not dragging; nd is
   * the day count.
   */
  int iA=20,it=0,w,h,x0,y0,dx,dy,xr=0,yr,xr0=0,yr0=0,nd;
  Color[] colChk={Color.BLUE,Color.GREEN,Color.BLACK};
  Color colB,cola=Color.RED,colh=Color.ORANGE,colb=Color.BLUE,
  colb0=Color.GREEN,colb1=Color.BLACK,colb2=Color.GRAY,colW=Color.WHITE;
//##########################################  
public MyDialogG(String nam){
  // Modal with jfr as owner; the title adds year and month from the combos.
  super(jfr,nam+"： ",true); //modal
  setTitle(nam+"： "+cbY.getSelectedItem()+"年"+
  cbM.getSelectedItem()+"月"+"の１時間毎の全天日射量と"+strT[Math.min(param0,1)]+"の比較"); 
  str0=nam; setSize(800,600);
  setLocationRelativeTo(pf);
  setLayout(new BorderLayout());
  // Sets the outer md and day, so the graph opens on day 1 of the month in ixM/ixY.
  md=MD[ixM-1]; if(ixM==2 && ixY%4==0) md=29; day=0;
  p1.setLayout(new GridLayout(3,11));
  for(int i=0; i<31; i++){
    nd=md;
    if(i<nd) btn[i]=new JButton(""+(i+1));
	else btn[i]=new JButton("");
	p1.add(btn[i]);
	// Previous and next buttons go after days 10 and 20, filling the 3x11 grid with 33 cells.
	if(i==9) p1.add(btnP);
	if(i==19) p1.add(btnN);
  }
  add(p1,"North");
//------------ p2 ----------------
  p2.setLayout(new BorderLayout());
p2b=new JPanel(){
  public void paint(Graphics g){
	super.paint(g);
    // Plot area has a one-tenth margin on each side; x0,y0 is the lower left corner.
    w=getWidth(); h=getHeight(); dx=w/10; dy=h/10; x0=dx; y0=h-dy;
	// Every repaint reloads the day's measured data and recomputes factors before drawing.
	readData3(); if(param0!=2) calc();
	else{
	  // With param0 2 the METPV-3 result is kept in av20, then Erbs fills av10.
	  flagb1=4; calc();
	  for(int i=0; i<17; i++) av20[i]=av10[i];
	  flagb1=3; calc(); lab1h.setText("日射量 全(斜) (kWh/m2) ");
	}
	paint2A(g); 
  }
};
  p2.add(p2b);
//-----------P2C---------
  p2c.setLayout(new GridLayout(2,5));
  p2c.add(lab0h); setBF4(lab0h,Color.BLACK,colB2);
  p2c.add(lab1h); setBF4(lab1h,cola,colB2);
  p2c.add(lab2h); setBF4(lab2h,colb,colB2);
  p2c.add(lab3h); setBF4(lab3h,Color.BLACK,colB2);
  p2c.add(lab4h); setBF4(lab4h,colb,colB2);
  // Truncation is offered only for dates before YMDW.
  p2c.add(chk0); if(ixY*10000+ixM*100+day+1>=YMDW) chk0.setEnabled(false);
  p2c.add(lab1v); setBF4(lab1v,cola,colW);
  p2c.add(lab2v); setBF4(lab2v,colb,colW);
  p2c.add(lab3v); setBF4(lab3v,Color.BLACK,colW);
  p2c.add(lab4v); setBF4(lab4v,colb,colW);
  p2.add(p2c,BorderLayout.SOUTH);
  p2c.setBorder(border1);
  add(p2);
//------------------------------------------------  
  //event
ActionListener aL=new ActionListener(){
  // Day changes only set day; the repaint in setButtonColor redraws the graph for it.
  public void actionPerformed(ActionEvent e){
    Object obj=e.getSource();
    // The checkbox needs only the repaint below.
    if(obj==chk0){
    }else if(obj==btnP){
	  // Clamps a day beyond the month, then steps back, stopping at day 0.
	  if(day>=nd) day=nd; day--;
	  if(day<0) day=0;
	}else if(obj==btnN){
	  // Steps forward, stopping at the last day.
	  day++; if(day>nd-1) day=nd-1;
	}else{
	  for(int i=0; i<nd; i++){
	    if(obj.equals(btn[i])){ day=i; break; }
	  }
	}
    setButtonColor();
	// Re-evaluates the truncation option for the newly chosen date.
	chk0.setEnabled(ixY*10000+ixM*100+day+1<YMDW);
  }//acP
};//aL
//start
  for(int i=0; i<31; i++) btn[i].addActionListener(aL);
  btnP.addActionListener(aL); btnP.setBackground(Color.ORANGE);
  btnN.addActionListener(aL); btnN.setBackground(Color.ORANGE);
  chk0.addActionListener(aL);
//flagh,flaga,flagb,b0,b1,b2
  p2b.addMouseListener(new MouseAdapter(){
	// Click areas match the rounded frames paint2A draws at heights dy*k/3.
	public void mousePressed(MouseEvent e){
	  // iy is the frame height, iw its width.
	  int x=e.getX(),y=e.getY(),iy=dy/3,iw=w*3/22; 
	  // Frames at the top left toggle sunshine and irradiation curves.
	  if(x>2 && y<dy*2/3 && x<2+iw && y>dy*2/3-iy) flagh=1-flagh;
	  if(x>2 && y<dy*3/3 && x<2+iw && y>dy*3/3-iy) flaga=1-flaga;
	  // Frames on the right toggle measured and horizontal-estimate curves.
	  if(x>w*10/11 && y<dy*4/3 && y>dy*4/3-iy) flagb=1-flagb;
	  if(x>w*10/11 && y<dy*5/3 && y>dy*5/3-iy) flagb0=1-flagb0;
	  // Third right frame: cycles the estimate mode, 0-2 with param0 0 or 0-4 with param0 1; with
	  // param0 2 it toggles the Erbs curve instead.
	  if(x>w*10/11 && y<dy*6/3 && y>dy*6/3-iy){
	    if(param0==0) flagb1=(flagb1+1)%3;
		else if(param0==1) flagb1=(flagb1+1)%5; 
		else flagb21=1-flagb21;
		// Mode 2 is skipped for points other than 585.
		if(ixP!=585 && flagb1==2) flagb1=0;
		// Modes 0 and 1 use half/half weights; mode 2 and up use the monthly weights.
		if(flagb1<2){ coefd=0.5; coefr=0.5;  }
		else{
		  coefd=ssd[ixM-1]/(ssd[ixM-1]+ssr[ixM-1]);
		  coefr=1-coefd;
		}
	  }
	  // param0 2 adds the METPV-3 toggle and, in the application, the conversion-curve switch at
	  // the top right.
	  if(param0==2){
	    if(x>w*10/11 && y<dy*7/3 && y>dy*7/3-iy) flagb22=1-flagb22;
	    if(x>w*10/11 && y<dy*1/3 && appletMode==0) flagPC=1-flagPC;
	  }
	  // Clicks right of the legend raise the direct weight (upper row) or the diffuse weight
	  // (lower row); the other becomes 1 minus it.
	  if(flagb1>0 && x>w*10/11+23 && y>dy*6/3 && y<dy*8/3){
		// Right button steps by 0.01, others by 0.1, e.g. direct 0.5 becomes 0.6 and diffuse 0.4.
		double d1=0.1; if(e.getButton()==3) d1=0.01;
		if(y<dy*7/3){
		  coefd+=d1;
		  if(coefd>1) coefd=1;
		  coefr=1-coefd;
		}else{
		  coefr+=d1;
		  if(coefr>1) coefr=1;
		  coefd=1-coefr;
		}
	  }
	  // A press inside the ratio text box starts a drag; elsewhere it cancels one.
	  if(x>xr && x<xr+w/11 && y>yr-iy && y<yr){ xr0=x; yr0=y; } else{ xr0=0; yr0=0; }
	  repaint();
	}
  });
  p2b.addMouseMotionListener(new MouseMotionAdapter(){
    public void mouseDragged(MouseEvent e){
	  //move the ratio text
	  if(xr0==0) return;
      // The new position is the old one plus the mouse movement since the anchor.
      int x=e.getX(),y=e.getY(),xr1,yr1;
	  // Moves that would leave the plot area are ignored.
	  xr1=xr+x-xr0; if(xr1<=0 || xr1>w-dx) return;
	  yr1=yr+y-yr0; if(yr1<=9 || yr1>h) return;
	  xr=xr1; xr0=x;
	  yr=yr1; yr0=y;
	  repaint();
    }
  });
  //color
  colB=btn[0].getBackground(); btn[0].setBackground(Color.RED);
  repaint();
  // Blocks here until the dialog is closed.
  setVisible(true);
}//init
/**
 * Draws hour slots 4-19 at x=(i+1)/17 of the plot width; the left axis is irradiation 0-1.2
 * kWh/m2, the right axis generation 0-6 kWh.
 */
public void paint2A(Graphics g){//g 4:00 - 20:00
  double d1,d2,d3;
  int x21=0,y21=0,x3,x4,y3,y4;
  int NT1=16;
  // The ratio text starts near the top right on the first paint.
  if(xr<=0){ xr=w*6/11; yr=dy/3; } //init
  //**** background line ******
  for(int i=0; i<12; i++){
    // 12 grid steps; the left label at step i is i/10, so 1.2 kWh/m2 fills the height.
    y3=y0-(h-2*dy)*i/12;
	g.setColor(new Color(0xcccccc));
	if(i%2==0) g.setColor(Color.GRAY);
	g.drawLine(x0,y3,w-dx,y3);
	if(i==10) g.setColor(Color.BLACK);
	g.drawLine(x0,y3,w-dx,y3);
	//左
	g.setColor(cola);
	// Irradiation labels in the irradiation color.
	g.drawString(df1.format(i*1.0/10),dx*2/3,y3+5);
	// Right labels at even steps give i/2 kWh, matching the 1/6 scale of generation curves.
	if(i<11 && i%2==0){//右
	  g.setColor(colb);
	  g.drawLine(w-dx,y3,w-dx+3,y3);
	  g.drawString(""+i/2,w-dx+10,y3+5);
	}
  }
  for(int i=4; i<=21; i++){//4-21
    // 18 vertical lines for hours 4-21 over 17 intervals.
    x3=dx+(w-2*dx)*(i-4)/17;
	g.setColor(new Color(0xcccccc));
	if(i%6==1) g.setColor(Color.GRAY);
	g.drawLine(x3,y0,x3,dy);
	g.setColor(Color.BLACK);
	// The label for slot hour h sits on line h+1, at the center of each plotted point.
	if(i>4 && i<21) g.drawString(""+(i-1),x3-5,h-dy/2);
  }
//kwh/m2
  int k=day;
	g.setColor(cola);
	// Irradiation in kWh/m2; the factor 1/1.2 maps 1.0 onto the tenth grid line.
	for(int i=0; i<NT1; i++){
	  if(flaga==0) break;
	  x4=dx+(w-2*dx)*(1+i)/17; y4=y0-(int)((h-2*dy)*aa[k][i]/3.6*.8333333333333334+0.5);
      g.drawRect(x4-2,y4-2,5,5);
	  g.drawString(df2.format(aa[k][i]/3.6),x4-10,dy-2);
      if(i>0)	g.drawLine(x21,y21,x4,y4);
	  x21=x4; y21=y4;
	}//i
//h
	g.setColor(colh);
	for(int i=0; i<NT1; i++){
	  if(flagh==0) break;
	  // Sunshine hours on the same 1/1.2 scale, so a full hour sits on the 1.0 line.
	  x4=dx+(w-2*dx)*(1+i)/17; y4=y0-(int)((h-2*dy)*hh[k][i]*.8333333333333333333333+0.5);
      g.drawRect(x4-2,y4-2,5,5);
	  g.drawString(df1.format(hh[k][i]),x4-10,dy*2/3-2);
      if(i>0)	g.drawLine(x21,y21,x4,y4);
	  x21=x4; y21=y4;
	}
//b
    d2=0; bb0[16]=bb1[16]=0;
	// Measured generation is drawn only when readData3 found the date and its toggle is on.
	g.setColor(colb);
	for(int i=0; i<NT1; i++){
	if(ixD>0 && flagb==1){ //actual data found
	  // Generation uses scale 1/6, so 5 kWh lands on the line labeled 5.
	  x4=dx+(w-2*dx)*(1+i)/17; y4=y0-(int)((h-2*dy)*bb[i]*.1666666666666666666666666666+0.5);
      g.fillRect(x4-2,y4-2,5,5);
	  g.drawString(df1.format(bb[i]),x4-10,dy*4/3);
      if(i>0)	g.drawLine(x21,y21,x4,y4);
	  x21=x4; y21=y4;
	}
	// Horizontal-based estimate for each hour, computed even when the curve is hidden.
	bb0[i]=kW*aa[day][i]/3.6*(1-te[ixM-1]/100.0)*ef1*ef2*ss1[ixM-1]/ss0[ixM-1];
	// d2 sums before truncation; with truncation on each value is cut to one decimal, e.g. 1.27 to
	// 1.2.
	d2+=bb0[i]; if(chk0.isSelected()) bb0[i]=(int)(bb0[i]*10)/10.0; //切捨て
	bb0[16]+=bb0[i];
	// Modes below 3 multiply the estimate by the tilt factor; modes 3 and 4 already give tilted
	// irradiation.
	if(flagb1<3) bb1[i]=kW*aa[day][i]/3.6*(1-te[ixM-1]/100.0)*ef1*ef2*av10[i]; //obliq
	else bb1[i]=kW*av10[i]*(1-te[ixM-1]/100.0)*ef1*ef2;
	bb1[16]+=bb1[i];
	// METPV-3 estimate from av20, filled only when param0 is 2.
	if(param0==2) bb2[i]=kW*av20[i]*(1-te[ixM-1]/100.0)*ef1*ef2;
	}//i
	g.setColor(colb0);
	for(int i=0; i<NT1; i++){
	  if(flagb0==0) break;
	  x4=dx+(w-2*dx)*(1+i)/17; y4=y0-(int)((h-2*dy)*bb0[i]*.1666666666666666666666666666+0.5);
      g.drawRect(x4-2,y4-2,5,5);
	  g.drawString(df2.format(bb0[i]),x4-10,dy*5/3);
      if(i>0)	g.drawLine(x21,y21,x4,y4);
	  x21=x4; y21=y4;
	}//i
	// In the factor modes the tilted curve is scaled so its daily total equals the horizontal
	// estimate d2; a zero total is left as it is.
	d3=d2/bb1[16];if(flagb1>=3 || bb1[16]==0) d3=1; bb1[16]=0; //correction
	g.setColor(colb1);//black
	for(int i=0; i<NT1; i++){
	  // Applies the total-matching correction, then truncation, then adds to the total.
	  bb1[i]*=d3; if(chk0.isSelected()) bb1[i]=(int)(bb1[i]*10)/10.0; //切捨て
	  bb1[16]+=bb1[i]; 
	  if(flagb1==0) break; if(flagb21==0) break;
	  x4=dx+(w-2*dx)*(1+i)/17; y4=y0-(int)((h-2*dy)*bb1[i]*.1666666666666666666666666666+0.5);
      g.drawRect(x4-2,y4-2,5,5);
	  g.drawString(df2.format(bb1[i]),x4-10,dy*6/3);
      if(i>0)	g.drawLine(x21,y21,x4,y4);
	  x21=x4; y21=y4;
	}//i
	// The METPV-3 curve and its legend exist only with param0 2.
	if(param0==2){
	bb2[16]=0;//理論発電量 METPV
	g.setColor(colb2);
	for(int i=0; i<NT1; i++){
	  if(chk0.isSelected()) bb2[i]=(int)(bb2[i]*10)/10.0; //切捨て
	  bb2[16]+=bb2[i]; 
	  if(flagb22==0) break;
	  x4=dx+(w-2*dx)*(1+i)/17; y4=y0-(int)((h-2*dy)*bb2[i]*.1666666666666666666666666666+0.5);
      g.drawRect(x4-2,y4-2,5,5);
	  g.drawString(df2.format(bb2[i]),x4-10,dy*7/3);
      if(i>0)	g.drawLine(x21,y21,x4,y4);
	  x21=x4; y21=y4;
	}//i
	g.drawString("理論/ METPV",w*10/11+5,dy*7/3);
	}
	// Beside the mode name the weights show for modes 1 and 2; the Erbs and METPV-3 modes show
	// blank labels.
	if(flagb1>0 && param0!=2){
      if(flagb1<3){
	    g.drawString("直 "+df2.format(coefd),w*10/11+25,dy*7/3);
	    g.drawString("散 "+df2.format(coefr),w*10/11+25,dy*8/3);
		if(flagb1==1) 	g.drawString("半々",w*10/11+25,dy*9/3);
		else g.drawString("MET(月)",w*10/11+25,dy*9/3);
	  }else{
	    g.drawString("直 ",w*10/11+25,dy*7/3);
	    g.drawString("散 ",w*10/11+25,dy*8/3);
		if(flagb1==3) g.drawString("Erbs",w*10/11+25,dy*9/3);
		else g.drawString("METPV-3",w*10/11+25,dy*9/3);
	  }
	}
//message
	g.setColor(colh);  g.drawString("日照時間 (h)",5,dy*2/3);
	g.setColor(cola);  g.drawString("全天日射量(kWh)",5,dy*3/3);
	g.setColor(colb);  
	g.drawString("発電量 (kWh/h)",w*10/11-10,dy-5);
	g.drawString("実際",w*10/11+5,dy*4/3);
	g.setColor(colb0);   g.drawString("理論/ 全天",w*10/11+5,dy*5/3);
    g.setColor(colb1); 
	if(param0!=2) g.drawString("理論/ 斜面",w*10/11+5,dy*6/3);
	else g.drawString("理論/ Erbs",w*10/11+5,dy*6/3);
	g.setColor(Color.BLACK);
	g.drawString(cbY.getSelectedItem()+"年"+cbM.getSelectedItem()+"月"+(day+1)+"日",w*4/11,dy/3);
// Time-table 4-20
	g.drawString("時台",w/2,h-5);
	// The totals label uses ixD, which readData3 sets to 0 when no data was found.
	g.drawString(""+ixY+" / "+ixM+" / "+ixD+" の合計：",5,h-2);
	// Toggle frames drawn at the same heights the mouse handler tests.
	int rr=dy/3,iw=w*3/25; //toggle frames
	g.setColor(new Color(0xcc00cc));
	g.drawRoundRect( 2,dy*2/3+2-rr,iw,rr,rr/2,rr/2);
	g.drawRoundRect( 2,dy*3/3+2-rr,iw,rr,rr/2,rr/2);
	g.drawRoundRect(w*10/11+2,dy*4/3+2-rr,iw,rr,rr/2,rr/2);
	g.drawRoundRect(w*10/11+2,dy*5/3+2-rr,iw,rr,rr/2,rr/2);
	g.drawRoundRect(w*10/11+2,dy*6/3+2-rr,iw,rr,rr/2,rr/2);
    if(param0!=2){
	g.drawRoundRect(w*10/11+23,dy*7/3+2-rr,iw,rr,rr/2,rr/2);
	g.drawRoundRect(w*10/11+23,dy*8/3+2-rr,iw,rr,rr/2,rr/2);
	}
	else{
	g.drawRoundRect(w*10/11+2,dy*7/3+2-rr,iw,rr,rr/2,rr/2); 
	if(appletMode==0){
	  if(flagPC==0) g.drawString("P.C.Off",w*10/11+5,dy*1/3);
	  else g.drawString("P.C.On",w*10/11+5,dy*1/3);
	  g.drawRoundRect(w*10/11+2,dy*1/3+2-rr,iw,rr,rr/2,rr/2); 
	}
	}
	// Frame around the draggable ratio text.
	g.drawRoundRect(xr-2,yr+2-rr,w/11+5,rr,rr/2,rr/2); //実/理比率 xr,yr
	String st1="：";
	// The part after the colon is the daily total converted to the tilted surface with ss1/ss0.
	st1+=df2.format(aa[day][16]/3.6*ss1[ixM-1]/ss0[ixM-1]);
	if(param0==2) st1+="　("+df2.format(av10[16])+" / "+df2.format(av20[16])+")";
    lab1v.setText(df2.format(aa[day][16]/3.6)+st1); //daily
	lab1v.setToolTipText("：の右側は全天->斜面変換値、括弧内はErbs/METPVによる斜面日射量");
 	lab2v.setText(df1.format(bb[16]));
	// Measured/estimate ratios; a zero estimate gives ratio 0.
	d1=bb[16]/bb0[16]; if(bb0[16]==0) d1=0; d2=bb[16]/bb1[16]; if(bb1[16]==0) d2=0;
	d3=bb[16]/bb2[16]; if(bb2[16]==0) d3=0;
	String str="";if(param0==2) str=" / "+df2.format(bb2[16]);
    // Shows the horizontal estimate, then the tilted one and, with param0 2, METPV-3 in brackets.
    lab3v.setText(df2.format(bb0[16])+"　("+df2.format(bb1[16])+str+")"); //daily
	String str1=""; if(param0==2) str1=" / "+df2.format(d3);
	lab4v.setText(df2.format(d1)+"　("+df2.format(d2)+str1+")");
	g.setColor(colb); g.drawRect(dx,dy,w-2*dx,h-2*dy);
  // Percent rounding, e.g. a ratio 0.873 gives 87.
  String st2=""; if(param0==2) st2="　("+(int)(d2*100+0.5)+" / "+(int)(d3*100+.5)+")"; 
  g.drawString("実/理＝ "+(int)(d1*100+0.5)+" %"+st2,xr,yr); //*100
}

/**
 * Restores all day buttons, marks the chosen day red and repaints, which redraws the graph.
 */
public void setButtonColor(){
  for(int i=0; i<31; i++) btn[i].setBackground(colB);
  btn[day].setBackground(Color.RED);
  if(nMonth>1) btn[28+it].setBackground(Color.GREEN);
  repaint();
}
}//MyDialogG!

//************************************************** MyDialogS
class MyDialogS extends JDialog{//spec
  /**
   * Left half holds the inputs, right half the conversion-curve graph.
   */
  JPanel p1=new JPanel(); //input (1)
  JPanel p2=new JPanel(); //graph (2)
  JLabel[] lab=new JLabel[9];
  JTextField[][] tf=new JTextField[9][2];
  JCheckBox chkP=new JCheckBox("P.C.特性",false);
  JButton btnG=new JButton("描画"), btnR=new JButton("戻る");
  int w,h,dx,dy,x0,y0;
//**********************
public MyDialogS(){
  // Modal, so the caller's changeSpec waits until it closes.
  super(jfr,"ｼｽﾃﾑ仕様　(注）ﾊﾟﾜｺﾝ特性曲線はErbs/METPV-3時にのみ考慮",true);//modal
  setSize(500,300);
  setLayout(new GridLayout(1,2));
//---------p1----------
p1.setLayout(new GridLayout(10,3));
// Nine rows, two text fields each; the unit fields are plain text fields too.
for(int i=0; i<9; i++){ 
  lab[i]=new JLabel("",JLabel.RIGHT); 
  for(int j=0; j<2; j++) tf[i][j]=new JTextField();
}
  lab[0].setText("ｼｽﾃﾑ容量"); p1.add(lab[0]); 
  tf[0][0].setText(""+kW); p1.add(tf[0][0]); tf[0][1].setText("kW"); p1.add(tf[0][1]); 
  lab[1].setText("ﾊﾟﾜｺﾝ特性"); p1.add(lab[1]); 
  tf[1][0].setText("出力(kW)"); p1.add(tf[1][0]);
  tf[1][1].setText("変換効率(%)"); p1.add(tf[1][1]);
  // Marks the sixth curve point as the rated one, the value saveData copies into ef1.
  lab[7].setText("（定格）");
  // Six curve points: output in kW and efficiency in percent.
  for(int i=0; i<6; i++){
	p1.add(lab[2+i]);
	tf[2+i][0].setText(""+ef1a[i]); p1.add(tf[2+i][0]);
	tf[2+i][1].setText(""+df1.format(ef1b[i]*100)); p1.add(tf[2+i][1]);
  }
  lab[8].setText("その他効率"); p1.add(lab[8]);
  tf[8][0].setText(""+df1.format(ef2*100)); p1.add(tf[8][0]);
  tf[8][1].setText("%"); p1.add(tf[8][1]);
  p1.add(chkP);
  p1.add(btnG); p1.add(btnR);
  add(p1);
//----------P2-----
  p2=new JPanel(){
    public void paint(Graphics g){
	  super.paint(g);
      w=getWidth(); h=getHeight(); dx=w/10; dy=h/10; x0=dx; y0=h-dy;
	  paint2(g); } 
  };
  add(p2);
  //event 
ActionListener aL=new ActionListener(){
  public void actionPerformed(ActionEvent e){
    Object obj=e.getSource();
	// Every event saves first, so fields are applied before drawing or closing.
	saveData();
    // The checkbox toggles the shared curve switch that calc() reads.
    if(obj==chkP) flagPC=1-flagPC;
	if(obj==btnR) dispose();
	repaint();
  }//acP
};//aL
  chkP.addActionListener(aL); 
  btnG.addActionListener(aL);
  btnR.addActionListener(aL);
  // The checkbox opens in the current state of the switch.
  if(flagPC==1) chkP.setSelected(true);
  repaint();
  setVisible(true); 
}//init
//****************
public void paint2(Graphics g){
  // The x axis runs from 0 to the whole kW above the system size; the y axis is efficiency 0-100%.
  int x1,y1;
  // Example: 5.365 kW gives an axis of 0-6.
  int hh=(int)(kW+1);
  for(int i=0; i<=hh; i++){
	x1=x0+(w-2*dx)*i/hh;//横軸（出力）
	g.setColor(Color.GRAY);
	g.drawLine(x1,y0,x1,dy);
	g.setColor(Color.BLACK);
	g.drawString(""+i,x1,y0+dy/2);
  }
  g.drawString("kW",w-dx,h);
  for(int i=0; i<=100; i+= 10){ //縦軸（変換効率）
    y1=y0-(h-2*dy)*i/100;
	g.setColor(Color.GRAY);
	g.drawLine(x0,y1,w-dx,y1);
	g.setColor(Color.BLACK);
	g.drawString(""+i,dx/3,y1);
  }
  g.drawString("%　　　　パワコン変換効率",dx/2,dy/2);
  int xf=0,yf=0;
  // Six red curve points joined in blue, plus a seventh point that extends the last efficiency to
  // the right edge.
  for(int i=0; i<7; i++){
	if(i<6){
	x1=x0+(int)((w-2*dx)*(ef1a[i])/hh); //変換効率(定格)
	y1=y0-(int)((h-2*dy)*ef1b[i]);
	g.setColor(Color.RED);
    g.drawRect(x1-1,y1-1,3,3);
	}else{
	x1=x0+(w-2*dx)*hh/hh;
	y1=y0-(int)((h-2*dy)*ef1b[5]);
	}
	g.setColor(Color.BLUE);
	if(i>0) g.drawLine(xf,yf,x1,y1);
	else if(ef1a[0]>0) g.drawLine(x0,y1,x1,y1);
	xf=x1; yf=y1;
  }
  // With the curve off, the green line marks the constant rated efficiency used instead.
  if(flagPC==0){
	g.setColor(Color.GREEN);
	y1=y0-(int)((h-2*dy)*ef1b[5]);
	g.drawLine(x0,y1,w-dx,y1);
  }
}
//***************
public void saveData(){ //all
  // A parse error stops at the bad field; values assigned before it stay.
  try{
  kW=Double.parseDouble(tf[0][0].getText().trim());
  for(int i=0; i<6; i++){
    ef1a[i]=Double.parseDouble(tf[2+i][0].getText().trim());
    ef1b[i]=Double.parseDouble(tf[2+i][1].getText().trim())/100;
  }
  // The rated efficiency becomes the last curve point.
  ef1=ef1b[5];
  ef2=Double.parseDouble(tf[8][0].getText().trim())/100;
  System.out.println("ef1="+ef1+"  ef2="+ef2);
  // The button shows the losses as 100 minus efficiency, e.g. 0.94 gives 6.0%.
  btnS.setText(kW+"kW, "+df1.format(100-ef1*100)+"%, "+(100-ef2*100)+"%");
  }catch(Exception e){}
}
}//MyDialogS
}
