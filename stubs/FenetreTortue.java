/* Remplace la bibliothèque FenetreTortue, qu'on ne peut pas se procurer : une fenêtre Swing avec
 * ses boutons, ses glissières et sa zone graphique, réduite aux membres qu'Expresso appelle.
 */
import java.awt.*;
import java.awt.event.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import javax.swing.*;

public class FenetreTortue extends JFrame {
static ArrayList<Object[]> glissieresAjoutees = new ArrayList<Object[]>(); // nom, min, max, valeur, décimales
static boolean applet = false;

ArrayList<JSlider> glissieres = new ArrayList<JSlider>();
ArrayList<Double> echelles = new ArrayList<Double>();
BufferedImage image;
JPanel zone;
Color couleurTrait = Color.BLACK, couleurFond = Color.BLACK;
double xTortue, yTortue, xAppui, yAppui;
boolean glissement;

public FenetreTortue(int l, int h, String titre, String[] boutonsLigne1, String[] boutonsLigne2, String[][] menus, boolean avecTexte) {
	super(titre);
	image = new BufferedImage(l, h, BufferedImage.TYPE_INT_RGB);
	JPanel commandes = new JPanel();
	commandes.setLayout(new BoxLayout(commandes, BoxLayout.Y_AXIS));
	JPanel ligne = new JPanel();
	String[] noms = new String[boutonsLigne1.length + boutonsLigne2.length];
	System.arraycopy(boutonsLigne1, 0, noms, 0, boutonsLigne1.length);
	System.arraycopy(boutonsLigne2, 0, noms, boutonsLigne1.length, boutonsLigne2.length);
	for (int k = 1; k <= noms.length; k++) {
		if (k == boutonsLigne1.length + 1){
			commandes.add(ligne);
			ligne = new JPanel();
		}
		final String action = "actionBouton" + k;
		JButton bouton = new JButton(noms[k-1]);
		bouton.addActionListener(e -> appeler(action));
		ligne.add(bouton);
	}
	commandes.add(ligne);
	ligne = new JPanel();
	for (Object[] g : glissieresAjoutees) {
		final int i = glissieres.size() + 1, decimales = (Integer) g[4];
		final double echelle = Math.pow(10, decimales);
		JSlider glissiere = new JSlider((int) Math.round((Double) g[1]*echelle), (int) Math.round((Double) g[2]*echelle), (int) Math.round((Double) g[3]*echelle));
		glissieres.add(glissiere);
		echelles.add(echelle);
		JLabel etiquette = new JLabel("", JLabel.CENTER);
		Runnable afficher = () -> etiquette.setText(g[0] + " : " + String.format("%." + decimales + "f", valeurGlissiere(i)));
		afficher.run();
		glissiere.addChangeListener(e -> {
			afficher.run();
			appeler("actionGlissiere" + i, valeurGlissiere(i));
		});
		JPanel boite = new JPanel(new BorderLayout());
		boite.add(etiquette, BorderLayout.NORTH);
		boite.add(glissiere, BorderLayout.CENTER);
		ligne.add(boite);
	}
	commandes.add(ligne);
	commandes.setPreferredSize(new Dimension(l, commandes.getPreferredSize().height));
	zone = new JPanel() {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.drawImage(image, 0, 0, null);
		}
	};
	zone.setPreferredSize(new Dimension(l, h));
	MouseAdapter souris = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			xAppui = abscisse(e);
			yAppui = ordonnee(e);
			glissement = false;
		}
		public void mouseDragged(MouseEvent e) {
			if (!glissement){
				glissement = true;
				appeler("debutGlisser", xAppui, yAppui);
			}
			appeler("glisserEnCours", abscisse(e), ordonnee(e));
		}
		public void mouseReleased(MouseEvent e) {
			appeler(glissement ? "finGlisser" : "clicSouris", abscisse(e), ordonnee(e));
		}
	};
	zone.addMouseListener(souris);
	zone.addMouseMotionListener(souris);
	zone.addComponentListener(new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			if (zone.getWidth() > 0 && zone.getHeight() > 0 && (zone.getWidth() != image.getWidth() || zone.getHeight() != image.getHeight())){
				image = new BufferedImage(zone.getWidth(), zone.getHeight(), BufferedImage.TYPE_INT_RGB);
				appeler("actionTailleChange");
			}
		}
	});
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {quitter();}
	});
	add(commandes, BorderLayout.NORTH);
	add(zone, BorderLayout.CENTER);
	pack();
	setVisible(true);
}

// Le point de la souris dans les coordonnées de la tortue.
double abscisse(MouseEvent e) {return e.getX() - image.getWidth()/2.0;}
double ordonnee(MouseEvent e) {return image.getHeight()/2.0 - e.getY();}

// Appelle la méthode de ce nom que la fenêtre fille a écrite, s'il y en a une.
void appeler(String nom, Object... arguments) {
	for (java.lang.reflect.Method m : getClass().getMethods()) {
		if (m.getName().equals(nom) && m.getParameterCount() == arguments.length){
			try {
				m.invoke(this, arguments);
			}
			catch (ReflectiveOperationException e) {
				throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
			}
			return;
		}
	}
}

public static void initGlissieres() {glissieresAjoutees.clear();}

public static void ajouterGlissiereLigne1(String nom, double min, double max, double valeur, int decimales) {
	glissieresAjoutees.add(new Object[] {nom, min, max, valeur, decimales});
}

public double valeurGlissiere(int i) {return glissieres.get(i-1).getValue()/echelles.get(i-1);}

public void fixeValeurGlissiere(int i, double v) {
	glissieres.get(i-1).setValue((int) Math.round(v*echelles.get(i-1)));
}

public static void faireApplet(boolean b) {applet = b;}

public void quitter() {
	if (applet){
		dispose();
	}
	else{
		System.exit(0);
	}
}

public int largeurZoneGraphique() {return image.getWidth();}
public int hauteurZoneGraphique() {return image.getHeight();}

public void videGraphique() {
	dessiner(new Rectangle2D.Double(-image.getWidth()/2.0, -image.getHeight()/2.0, image.getWidth(), image.getHeight()), Color.WHITE, true);
}

// Passe des coordonnées de la tortue (origine au centre, y vers le haut) à celles de l'image.
void dessiner(Shape forme, Color couleur, boolean plein) {
	Graphics2D g = image.createGraphics();
	g.translate(image.getWidth()/2.0, image.getHeight()/2.0);
	g.scale(1, -1);
	g.setColor(couleur);
	if (plein){
		g.fill(forme);
	}
	else{
		g.draw(forme);
	}
	g.dispose();
	zone.repaint();
}

public void couleurRemplissage(int r, int v, int b) {couleurFond = new Color(r, v, b);}
public void cc(int r, int v, int b) {couleurTrait = new Color(r, v, b);}

public void rectanglePlein(double x1, double y1, double x2, double y2) {
	dessiner(new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2-x1), Math.abs(y2-y1)), couleurFond, true);
}

public void segment(double x1, double y1, double x2, double y2) {
	dessiner(new Line2D.Double(x1, y1, x2, y2), couleurTrait, false);
}

public void centreTortue() {
	xTortue = 0;
	yTortue = 0;
}

public static int valEnt(double x) {return (int) Math.floor(x);}
public static double hasard(double a, double b) {return a + Math.random()*(b-a);}
public static double min(double a, double b) {return Math.min(a, b);}
public static double abs(double x) {return Math.abs(x);}
public static int mod(int a, int b) {return a % b;}
}
