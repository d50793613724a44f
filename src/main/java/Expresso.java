/*
 * Draws escape-time fractals of z -> z^k + c, with k from 2 to 6, in a FenetreTortue window and
 * lets the user zoom by dragging a box. The view is held twice: as a pixel rectangle (minX..maxX,
 * minY..maxY, size largeur by hauteur) and as a region of the complex plane (minU..maxU,
 * minV..maxV). pixelRectangle maps each block of pixels into that region, iterates from its centre
 * and colours it from a table of RGB triples. Each action ends in dessinerSituation, which reads
 * the sliders and repaints. The agrandissement flag, set while dragging, makes those repaints
 * coarser so the preview can follow the mouse.
 */
import javax.swing.SwingUtilities;

public class Expresso extends FenetreTortue {
static public int baseFenetre = 1000;
static public int hauteurFenetre = 750;	
static public String titreFenetre = "Fractals de Mandelbrot";	

/* Boutons de la première et seconde ligne
*/
static public boolean zoneTexte = false; // S'il n'y a pas de text field
static public String[] nomsBoutonsLigne1 = {"Redessiner","Recommencer","Iteration + 1","Couleurs","Zoom out","Quitter" // Noms boutons 1-6
				};
static public String[] nomsBoutonsLigne2 = {}; 

/* Noms des menus de 1 à 8 (mettre {} si pas utilise)
*/
static public String[] nomsMenus1 = {};
static public String[] nomsMenus2 = {};
static public String[] nomsMenus3 = {};
static public String[] nomsMenus4 = {};
static public String[] nomsMenus5 = {};
static public String[] nomsMenus6 = {};
static public String[] nomsMenus7 = {};
static public String[] nomsMenus8 = {};

//noms des glissiere à afficher
public static void ajoutDeGlissieres() {
	// Slider 1 picks the exponent; pixelRectangle only has code for the whole values 2 to 6.
	ajouterGlissiereLigne1("Valeur de l'exposant",2,6,2,0);  
	ajouterGlissiereLigne1("Nombre d'iterations" , 0 , 400 , 100 , 0);
	ajouterGlissiereLigne1("Dimension" , 1 , 10 , 4 , 0);
}

/**
 * RGB triples: level c uses indices 3c, 3c+1 and 3c+2. With the iteration slider's top value of
 * 400, the largest index read is 3*400+2 = 1202.
 */
int[] tableauCouleur = new int[1211];
/**
 * coteSegment is the signed width in pixels of the zoom box; it is negative when the box is
 * dragged to the left.
 */
public double XDepartAgrandi, YDepartAgrandi, UDepartAgrandi, UFinAgrandi, VDepartAgrandi, VFinAgrandi, XFinAgrandi, YFinAgrandi, coteSegment;
public int nbIteration, couleur;
public boolean agrandissement = false;
public int dim;
/**
 * Instance initializers run after super(...) returns, so these calls read the drawing area set up
 * by the FenetreTortue constructor.
 */
public double largeur = largeurZoneGraphique(), hauteur = hauteurZoneGraphique(), //Dimensions actuelles
	  maxX = largeur/2, maxY = hauteur/2, minX = -maxX, minY = -maxY,
	  rapportFenetreHauteurSurLargeur = hauteur/largeur,
	  minU, maxU, minV, maxV,
	  pointDansCercle,
	  ancienmaxX = maxX, ancienminX = minX, ancienmaxY = maxY, ancienminY = minY, ancienneLargeur = largeur, ancienneHauteur = hauteur;

public void remplirTableau(){
	// Level 0 (escape before any step, or points that never escape) is black.
	tableauCouleur[0] = 0;
	tableauCouleur[1] = 0;
	tableauCouleur[2] = 0;
	int k = 3;
	// Levels 1 to 10 get red and green of 10 and a blue from hasard(100,255), giving dark blue
	// bands near the set; every level from 11 up gets three independent hasard(10,225) values.
	while (k <= 30){
		tableauCouleur[k] = 10;
		k = k+3;
	}
	tableauCouleur[4] = 10;
	k = 4;
	while (k <= 31){
		tableauCouleur[k] = 10;
		k = k+3;
	}
	k = 5;
	while (k <= 32){
		tableauCouleur[k] = valEnt(hasard(100,255));
		k = k+3;
	}
	k = 33;
	while (k <= 1210){
		tableauCouleur[k] = valEnt(hasard(10,225));
		k++;
	}
}

	
public void UVDepart(){	//Calcul des propriétés non graphiques
	// The shorter side spans -2 to 2 and the longer one is stretched by the aspect ratio. With
	// 1000 by 750, V runs from -2 to 2 and U from -2.667 to 2.667, so a pixel is square in the
	// plane.
	if (min(largeur,hauteur) == hauteur){
		minV = -2;
		maxV = 2;
		minU = -(largeur/hauteur)*2;
		maxU = (largeur/hauteur)*2;
	}
	else{
		minU = -2;
		maxU = 2;
		minV = -(hauteur/largeur)*2;
		maxV = (hauteur/largeur)*2;
	}
}
public void pixelRectangle(int n){
	centreTortue();
	// Steps over the area in blocks of dim pixels; i counts rows down from the top, j columns from
	// the left.
	for (int i=0 ; i <= hauteur ; i = i+dim){ 
		for (int j=0 ; j <= largeur ; j = j+dim){
			// Rectangles -> début
			double valeurEnU1 = minU + j*((maxU-minU)/largeur);
			double valeurEnV1 = maxV - i*((maxV-minV)/hauteur);

			// -> fin
			double valeurEnU2 = minU + (j+dim)*((maxU-minU)/largeur);
			double valeurEnV2 = maxV - (i+dim)*((maxV-minV)/hauteur);
			
			// -> Centre
			double pointMilieuU = (valeurEnU1+valeurEnU2)/2;
			double pointMilieuV = (valeurEnV1+valeurEnV2)/2;
			double u;
			double v;
			
			double pointMilieu = (pointMilieuU*pointMilieuU)+(pointMilieuV*pointMilieuV);
			couleur = 0;
			// couleur grows by 3 for each step taken while |z|^2 < 4, so it indexes the palette
			// triple for that step count. On escape, nbIteration is set to n+2 so it can be told
			// apart from a run that used all n steps and ended at n+1.
			if (n != 0){//Itère z -> z^exposant + c à partir du centre du rectangle
				u = pointMilieuU;
				v = pointMilieuV;
				nbIteration = 1;
				double utemp = u;
				double vtemp = v;
				if(valEnt(valeurGlissiere(1)) == 2){            
				while (nbIteration<=n){
					double pointDansCercle = (u*u)+(v*v);
					if (pointDansCercle < 4){
						nbIteration ++;
						couleur = couleur +3;
						utemp = u;
						vtemp = v;
						// Real and imaginary parts of z^2 + c; utemp and vtemp keep the old z so
						// the new v is computed from the old u.
						u = (utemp*utemp)-(vtemp*vtemp)+pointMilieuU;
						v = (2*utemp*vtemp)+pointMilieuV;				
					}
					else {
						nbIteration = n+2;	
					}
				}	
			}
			if(valEnt(valeurGlissiere(1)) == 3){
				while (nbIteration<=n){
					double pointDansCercle = (u*u)+(v*v);
					if (pointDansCercle < 4){
						nbIteration ++;
						couleur = couleur +3;
						utemp = u;
						vtemp = v;
						// The blocks for exponents 3 to 6 use the expanded binomial forms of
						// (u+iv)^k, e.g. for 3: u^3 - 3uv^2 and 3u^2v - v^3.
						u = (utemp*utemp*utemp)-(3*utemp*vtemp*vtemp)+pointMilieuU;
						v = (3*utemp*utemp*vtemp)-(vtemp*vtemp*vtemp)+pointMilieuV;				
					}
					else {
						nbIteration = n+2;	
					}						
				}	
			}
			if(valEnt(valeurGlissiere(1)) == 4){
				while (nbIteration<=n){
					double pointDansCercle = (u*u)+(v*v);
					if (pointDansCercle < 4){
						nbIteration ++;
						couleur = couleur +3;
						utemp = u;
						vtemp = v;
						u = ((utemp*utemp*utemp*utemp)-(6*utemp*utemp*vtemp*vtemp))+(vtemp*vtemp*vtemp*vtemp)+pointMilieuU;
						v = (4*utemp*utemp*utemp*vtemp)-(4*utemp*vtemp*vtemp*vtemp)+pointMilieuV;	
					}
					else {
						nbIteration = n+2;	
					}						
				}	
			}
			if(valEnt(valeurGlissiere(1)) == 5){
				while (nbIteration<=n){
					double pointDansCercle = (u*u)+(v*v);
					if (pointDansCercle < 4){
						nbIteration ++;
						couleur = couleur +3;
						utemp = u;
						vtemp = v;
						u = ((utemp*utemp*utemp*utemp*utemp)-(10*utemp*utemp*utemp*vtemp*vtemp))+(5*utemp*vtemp*vtemp*vtemp*vtemp)+pointMilieuU;
						v = (5*utemp*utemp*utemp*utemp*vtemp)-(10*utemp*utemp*vtemp*vtemp*vtemp)+(vtemp*vtemp*vtemp*vtemp*vtemp)+pointMilieuV;
					}
					else {
						nbIteration = n+2;	
					}						
				}	
			}
			if(valEnt(valeurGlissiere(1)) == 6){
				while (nbIteration<=n){
					double pointDansCercle = (u*u)+(v*v);
					if (pointDansCercle < 4){
						nbIteration ++;
						couleur = couleur +3;
						utemp = u;
						vtemp = v;
						u = ((utemp*utemp*utemp*utemp*utemp*utemp)-(15*utemp*utemp*utemp*utemp*vtemp*vtemp))+(15*utemp*utemp*vtemp*vtemp*vtemp*vtemp)-(vtemp*vtemp*vtemp*vtemp*vtemp*vtemp)+pointMilieuU;
						v = (6*utemp*utemp*utemp*utemp*utemp*vtemp)-(20*utemp*utemp*utemp*vtemp*vtemp*vtemp)+(6*utemp*vtemp*vtemp*vtemp*vtemp*vtemp)+pointMilieuV;
					}
					else {
						nbIteration = n+2;	
					}							
				}	
			}

		}
		// Runs for each rectangle, inside the column loop: a point that never escaped is drawn black.
		if (n!=1 && nbIteration == n+1){
			couleur = 0;
		}
		
		couleurRemplissage(tableauCouleur[couleur],tableauCouleur[couleur+1],tableauCouleur[couleur+2]);
		// Pixel (j, i) becomes turtle coordinates with the origin at the centre and y up, hence
		// maxY - i.
		rectanglePlein(minX+j,maxY-i,minX+j+dim,maxY-i-dim);
		}
	}
	

}
public void initialisation() {// Dessiner, au début.
			
	UVDepart();
	remplirTableau();
	dessinerSituation();
	
}

public void dessinerSituation() {// À redessiner chaque fois que l'affichage est perdu

	valEnt(valeurGlissiere(1));
	int n = valEnt(valeurGlissiere(2));
	// While dragging, the preview uses blocks of 10 pixels and half the iterations, with odd
	// counts rounded up: 101 gives 51.
	if (agrandissement){
		dim = 10;
		if (mod(n,2)==0){
			n=n/2;
		}
		else{
			n=(n+1)/2;
		}
	}

	else{
		dim = valEnt(valeurGlissiere(3));
		n = valEnt(valeurGlissiere(2));
	}
	videGraphique();
	// A huge black rectangle clears the whole area, including any margin left by
	// actionTailleChange.
	couleurRemplissage(0,0,0);																																		
	rectanglePlein(-30000,-30000,30000,30000);

	 pixelRectangle(n);
	
}			

public void actionBouton1() {// Redessine
dessinerSituation();
}
public void actionBouton2() {// Remet au debut
// Resets the pixel view to the current window size and the sliders to 100 iterations and blocks of
// 4. initialisation then rebuilds the plane region, draws a new palette and repaints.
agrandissement = false;
largeur = largeurZoneGraphique();
hauteur = hauteurZoneGraphique(); //Dimensions actuelles
maxX = largeur/2;
maxY = hauteur/2;
minX = -maxX;
minY = -maxY;
rapportFenetreHauteurSurLargeur = hauteur/largeur;
ancienmaxX = maxX;
ancienminX = minX;
ancienmaxY = maxY;
ancienminY = minY;
ancienneLargeur = largeur;
ancienneHauteur = hauteur;
fixeValeurGlissiere(2,100);
fixeValeurGlissiere(3,4);
initialisation();
}
public void actionBouton3() {// Augmente de 1 le nombre d'itérations
fixeValeurGlissiere(2,valEnt(valeurGlissiere(2))+1);
dessinerSituation();
}
public void actionBouton4() {// Change aléatoirement les couleurs 
	remplirTableau();
	dessinerSituation();
}
public void actionBouton5() {// Zoom out, tant que la zone reste plus petite que 100
// Each press adds half the width to each side, tripling the span: U 5.33 gives 16, 48, then 144.
// It stops once both spans reach 100.
double largeurU = maxU - minU, hauteurV = maxV - minV;
if (largeurU < 100 || hauteurV < 100){
	minU = minU - largeurU/2;
	maxU = maxU + largeurU/2;
	minV = minV - hauteurV/2;
	maxV = maxV + hauteurV/2;
	dessinerSituation();
}
}
public void actionBouton6() {// Quitter
quitter();
}
public void actionMenu1Item1() {}
public void actionMenu1Item2() {}

/**
 * Slider moves only read the values; the change shows at the next repaint.
 */
public void actionGlissiere1( double val1) {repositionnerPointsGlissiere();}
public void actionGlissiere2( double val1) {repositionnerPointsGlissiere();}
public void actionGlissiere3(double val1) {repositionnerPointsGlissiere();}	

public void repositionnerPointsGlissiere() {
	
	valEnt(valeurGlissiere(1));
	
	valEnt(valeurGlissiere(2));
	
	valEnt(valeurGlissiere(3));
	}
	

public void clicSouris(double x, double y) {
	
}

public void debutGlisser(double x, double y) {//Commence la limite d'agrandissement
XDepartAgrandi = x;
YDepartAgrandi = y;
// While this flag is set, every repaint during the drag is coarse.
agrandissement = true;
}

public void glisserEnCours(double x, double y) {
// Repaints the coarse image first, so the previous box is erased before the new one is drawn.
dessinerSituation();
cc(255,255,255);
if (!(x > maxX || x < minX || y > maxY || y < minY)) {
	// The box height is coteSegment times the window's height/width ratio, so the zoomed region
	// keeps the window's shape. Dragging right grows it down and to the right; dragging left grows
	// it up and to the left.
	coteSegment = x - XDepartAgrandi;
	// Clamps the width so the bottom edge stays inside the area. With ratio 0.75, minY -375, start
	// y -300 and a drag of 200, the bottom would be at -450, so the width becomes
	// |(-374+300)/0.75| = 98.67 and the bottom lands at -374.
	if (YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur < minY-1){
		coteSegment = abs((minY+1-YDepartAgrandi)/rapportFenetreHauteurSurLargeur);
	}
	else{
		if (YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur > maxY){
			coteSegment = -abs((maxY-YDepartAgrandi)/rapportFenetreHauteurSurLargeur);
		}
	}
	
}
else {
	// A pointer past an edge limits the width to that edge, then applies the same vertical clamp.
	if (x > maxX){
		coteSegment = maxX - XDepartAgrandi;
		if (YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur < minY-1){
			coteSegment = abs((minY+1-YDepartAgrandi)/rapportFenetreHauteurSurLargeur);
		}
		else{
			coteSegment = maxX-1-XDepartAgrandi;		
		}
		
}
else {
	if (x < minX){
		coteSegment = minX - XDepartAgrandi;
		if (YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur > maxY){
			coteSegment = -abs((maxY-YDepartAgrandi)/rapportFenetreHauteurSurLargeur);
		}
		else{
			coteSegment = minX - XDepartAgrandi;		
		}
		
}
	else {
	if (y > maxY){
		if(!(YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur < maxY)){
			coteSegment = (minY + YDepartAgrandi)/rapportFenetreHauteurSurLargeur;
		}
	}
	else {
	if (y < minY){
		if(!(YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur > minY)){
			coteSegment = (maxY -1 + YDepartAgrandi)/rapportFenetreHauteurSurLargeur;			
		}
}
}
}
}

}
// Four segments draw the box from the start corner to the opposite corner.
segment(XDepartAgrandi, YDepartAgrandi, XDepartAgrandi + coteSegment, YDepartAgrandi);
segment(XDepartAgrandi + coteSegment, YDepartAgrandi, XDepartAgrandi + coteSegment, YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur);
segment(XDepartAgrandi, YDepartAgrandi, XDepartAgrandi, YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur);
segment(XDepartAgrandi, YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur, XDepartAgrandi + coteSegment, YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur);
}

public void finGlisser(double x, double y) {
	// Cleared before the repaint below, so the zoomed view is drawn with the full slider values.
	agrandissement = false;
	// Maps both corners from pixels to the plane with the same linear map as pixelRectangle: X =
	// minX gives minU and Y = maxY gives maxV.
	UDepartAgrandi = ((XDepartAgrandi-minX)*(maxU-minU))/largeur + minU;
	XFinAgrandi = XDepartAgrandi + coteSegment;
	UFinAgrandi = ((XFinAgrandi-minX)*(maxU-minU))/largeur + minU;
	VDepartAgrandi = -(((maxY-YDepartAgrandi)*(maxV-minV))/hauteur) + maxV;
	YFinAgrandi = YDepartAgrandi - coteSegment*rapportFenetreHauteurSurLargeur;
	VFinAgrandi = -(((maxY-YFinAgrandi)*(maxV-minV))/hauteur) + maxV;
	// A drag to the left puts the start corner at the bottom right. Here the start holds the
	// largest U and smallest V, so the bounds are assigned the other way round.
	if (!(x > XDepartAgrandi)){
	maxU = UDepartAgrandi;
	minU = UFinAgrandi;
	maxV = VFinAgrandi;
	minV = VDepartAgrandi;
	}
	else{
	minU = UDepartAgrandi;
	maxU = UFinAgrandi;
	minV = VFinAgrandi;
	maxV = VDepartAgrandi;
	}



	dessinerSituation();
	ancienmaxX = maxX;
	ancienminX = minX;
	ancienmaxY = maxY;
	ancienminY = minY;
	cc(255,255,255);
}


public void actionTailleChange() {
	largeur = largeurZoneGraphique();
	hauteur = hauteurZoneGraphique();

	// Keeps the previous aspect ratio. Going from 1000x750 to 1200x750, the height fills and the
	// width stays 750*1000/750 = 1000, centred. Since the ratio and the U/V range are unchanged,
	// the drag box ratio and the plane mapping stay in step.
	if (largeur/hauteur > ancienneLargeur/ancienneHauteur){
		minX = -(ancienneLargeur*hauteur/(2*ancienneHauteur));
		maxX = -minX;
		maxY = hauteur/2;
		minY = -maxY;
		largeur = ancienneLargeur*hauteur/ancienneHauteur;
	}
	else {
		minY = -(ancienneHauteur*largeur/(2*ancienneLargeur));
		maxY = -minY;
		maxX = largeur/2;
		minX = -maxX;
		hauteur = ancienneHauteur*largeur/ancienneLargeur;
	}
	dessinerSituation();	
	ancienneLargeur = largeur;
	ancienneHauteur = hauteur;
}
	/**
	 * Declared after the eight name arrays, so static initialization reads them already filled.
	 */
	static public String[][] Menus = { 	nomsMenus1 ,nomsMenus2 ,
						nomsMenus3 ,nomsMenus4 ,
						nomsMenus5 ,nomsMenus6 ,
						nomsMenus7 ,nomsMenus8 };
	
public Expresso(int l, int h, String titre, 
String[] nomsBoutonsLigne1, String[] nomsBoutonsLigne2, String[][] Menus, boolean avecTexte){
	super(l,h,titre, nomsBoutonsLigne1,nomsBoutonsLigne2, Menus, avecTexte);
	
}

public Expresso() {
	
	this( baseFenetre, hauteurFenetre, titreFenetre,
		nomsBoutonsLigne1,nomsBoutonsLigne2, Menus, zoneTexte);
}

/**
 * The sliders are declared before the window is built, and initialisation runs last, once the
 * instance fields hold the drawing size.
 */
public static void executer(boolean applet) { initGlissieres();
						ajoutDeGlissieres();
						Expresso maFenetre = new Expresso();
						faireApplet(applet);
						maFenetre.toFront();
						maFenetre.initialisation();
						}

public static void main(String[] args) {
	// Builds and shows the window on the Swing event dispatch thread.
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {executer(false);}
		}
		);
}
}
