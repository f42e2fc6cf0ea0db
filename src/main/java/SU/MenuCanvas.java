/*
 * Runs the game's menu on an MIDP Canvas. It builds eight Menu screens from localized string
 * tables, sends key and pointer input to the active screen, and turns item command names into
 * screen changes, settings updates or race launches through handleCommand. At first display
 * SUMIDlet.soundPromptPending can hold it on a sound prompt. Until that prompt is answered the
 * screens do not exist, and paint and the input handlers only draw or answer the prompt. Answering
 * calls setLanguage, which switches the shared currentStrings and currentBriefings tables, saves
 * the choice and rebuilds all eight slots and the MenuListener. Race commands fill static
 * GameEngine fields and then start a RaceLauncher thread, while a timer task runs every 30 ms from
 * construction.
 */
package SU;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Holds the screen table, images, settings and timer of the menu, and reaches its timer, task,
 * credits and command dispatch through static helpers that take the canvas as an argument.
 */
final class MenuCanvas extends Canvas
{

	/**
	 * Slot meaning is fixed and used by number in showScreen and handleCommand. The slots are 0
	 * main, 1 options, 2 language, 3 race, 4 new career confirmation, 5 mission briefing and 6
	 * race results. Slot 7 is shared, and the bike color, exit confirmation and garage screens
	 * replace each other there.
	 */
	private Menu[] screens;
	/**
	 * Created at full screen size at the start of every paint and set back to null once it has
	 * been copied to the display, so no image is kept between paints.
	 */
	private Image backBuffer;
	/**
	 * Drawn centred at the top of every frame, under both the prompt and the menus; a failed load
	 * leaves it null.
	 */
	private Image menuBackground;
	/**
	 * Drawn bottom right during the sound prompt, the side where a right soft key or a tap at x
	 * 120 or more turns sound on.
	 */
	Image okImage;
	/**
	 * Drawn bottom left during the sound prompt, matching the left soft key and the left-half tap
	 * that turn sound off.
	 */
	Image koImage;
	/**
	 * Replaced on every setLanguage call and passed to each item built there and in handleCommand,
	 * so all items from one rebuild share a single listener.
	 */
	private MenuListener handler;
	/**
	 * Created in the constructor before setLanguage runs, because setLanguage reads and saves
	 * languageIndex and showScreen reads currentMission and vibrationOn from it.
	 */
	public GameSettings settings;
	/**
	 * Used to clear gEngine in paint and to call ExitApp when exit is confirmed.
	 */
	SUMIDlet midlet;

	/**
	 * Indexed by a mission's trackIndex in EnterNextEvent, so trackIndex must be 0 to 3; for
	 * example trackIndex 2 loads "/tr3.m3g".
	 */
	private String[] trackFiles = { "/tr1.m3g", "/tr2.m3g", "/tr3.m3g", "/tr4.m3g" };
	/**
	 * Four rows in the same order as skinFiles and the ColorItem indexes 0 to 3 built in
	 * handleCommand. Each row holds three components from 0 to 255 and then a packed 24-bit color;
	 * for example row 2 is 0, 0, 255 and 0x2222FF.
	 */
	int[][] colorValues = { {255, 200, 0, 0xFFFFFF}, {255, 0, 0, 0xFF2222}, {0, 0, 255, 0x2222FF}, {20, 20, 20, 0x222222} };
	/**
	 * Read by loadBikeSkin through Image.createImage, using the same 0 to 3 index as colorValues;
	 * the chosen path is then copied into SUMIDlet.skinPath.
	 */
	private String[] skinFiles = { "/BikeSkinOriginal.skn", "/BikeSkinRed.skn", "/BikeSkinBlue.skn", "/BikeSkinBlack.skn" };

	/**
	 * Created with the canvas; clearTimer sets this field to null, and nothing in this class sets
	 * it again.
	 */
	private Timer timer = new Timer();
	/**
	 * Set in the constructor to a RefreshTask that repeats every 30 ms; getTimerTask and
	 * clearTimerTask read it and clear it.
	 */
	private TimerTask timerTask = null;


	// STRINGURI
	private static String[] englishStrings = { "Free Roaming", "New Career", "Continue Career", "Options", "About", "Exit",
													   "Sound", "Vibration", "Bike Color", "Language", "Back", "Back",
													   "Yes", "No", "Are you sure?", "-", "Continue", "-", "Track",
													   "Start Race", "Cancel Race", "Points", "-", "-", "Enter Next Mission",
													   "MISSION COMPLETED!", "MISSION FAILED!", "Retry", "CONGRATULATIONS!!!",
													   "Career completed!", "-", "Locked", "Race Abandoned", "Position", "Total Time", "Laps", "Points Won",
													   "Activate sound?", "Press any key", "-", "Press key","Resume race", "Abandon race",
													   "Exit game", "Mission failed", "Stop", "Switch sound" };
	/**
	 * Each language table is read by index in parallel with the English one, so an entry added to
	 * one must go in at the same position in all five; for example index 37 is the sound prompt
	 * question and index 14 the confirmation question.
	 */
	private static String[] germanStrings  = { "Freie Roaming", "Neue Karriere", "Continue Karriere", "Optionen", "Info", "Exit",
													   "Sound", "Vibration", "Bike Color", "Sprache", " Zurück ", "Zurück",
													   "Ja", "Nein", "Sind Sie sicher, dass?", "-", "Weiter", "-", "Track",
													   "Start Race", "Abbrechen Race", "Punkte", "-", "-", "Geben Sie weiter Mission",
													   "MISSION COMPLETED!", "MISSION FEHLGESCHLAGEN!", "Wiederholen", "HERZLICHEN GLÜCKWUNSCH!!!",
													   "Karriere abgeschlossen!", "-", "Gesperrt", "Rennen abgebrochene", "Position", "Total Time", "Laps", "Punkte Won",
													   "Aktivieren Sound?", "Eine beliebige Taste drücken", "-", "Drücken Sie die Schlüssel", "Lebenslauf-Race",
													   "Aufzugeben Rennen", "Exit Spiel", "Mission fehlgeschlagen", "Stop", "Sound wechseln" };
	private static String[] spanishStrings = { "Libre móviles", "Nueva carrera", "Continuar la carrera", "Opciones", "Cerca", "Exit",
													   "Sonido", "Vibraciones", "Color de bicicleta", "Idioma", "Back", "Atrás",
													   "Sí", "No", "Está seguro?", "-", "Continuar", "-", "Pista",
													   "Inicia Race", "Cancelar Race", "Puntos", "-", "-", "Escriba la siguiente misión",
													   "Misión finalizada!", "¡ MISIÓN SE FALLADO!", "Reintentar", "FELICITACIONES!!!",
													   "Carrera completado!", "-", "Bloqueado", "Raza abandonados", "Posición", "Tiempo total", "Laps", "Puntos ganados",
													   "Activar sonido?", "Presione cualquier tecla", "-", "Clave de prensa","Raza de reanudación", "Abandonar la carrera",
													   "Juego de salida", "Misión falló", "Stop", "Cambia el sonido" };
	private static String[] italianStrings = { "Roaming Libero", "Nuova Carriera", "Continua la Carriera", "Opzioni", "Circa", "Exit",
													   "Sound", "Vibrazioni", "Bike colore", "Lingua", "Indietro", "Indietro",
													   "Si", "No", "Sei sicuro?", "-", "Continua", "-", "Traccia",
													   "Start razza", "Annulla corsa", "Punti", "-", "-", "Inserire la prossima missione",
													   "Missione completata!", "MISSIONE PERSO!", "Riprova", "COMPLIMENTI!!!",
													   "Carriera completata!", "-", "Bloccato", "Corsa abbandonato", "Posizione",
													   "Tempo totale", "Laps", "Punti vinto", "Attivare suono?", "Premere un tasto qualsiasi",
													   "-", "Premere il tasto", "Continue razza", "Abbandonare razza",
													   "Uuscita", "Missione perso", "Stop", "Passare il suono" };
	private static String[] frenchStrings = { "Itinérance libre", "Nouvelle carrière", "Continue carrière", "Options", "Environ", "Exit",
													   "Son", "Vibration", "Couleur de vélo", "Langue", "Back", "En arrière",
													   "Oui", "Non", "Vraiment?", "-", "Continuer", "-", "Voie",
													   "Start Race", "Annuler course", "Points", "-", "-", "Saisir la mission suivante",
													   "MISSION ETABLIE!", "MISSION ÉCHEC!", "Recommencer", "FÉLICITATIONS!!!",
													   "Carrière terminé!", "-", "Verrouillé", "La course abandonnées", "Position", "Durée totale",
													   "Laps", "Points Won", "Activer son?", "Appuyez sur n'importe quelle touche", "-", "Appuyez sur la touche",
													   "Reprendre la course", "Abandonner la course", "Jeu de sortie", "La mission a échoué", "Stop", "Basculer son",
												   };

	// SCHIMBA LIMBA CU FORTA PRIN MODIFICAREA VALORII
	public static String[] currentStrings = englishStrings;

	// BRIEFINGS
	private static String[] englishBriefings = { "This race is a good opportunity to see if you are ready to challenge Alice!",
														   "If you want to defeat Alice, you must be really fast! Please meet Chris, he’ll tell you what to do next!",
														   "Hi! Gina told me about you. This is my new car, let’s see how fast you are!",
														   "Ups! You are faster than I expected but you got into trouble! Escape the police chase!",
														   "You are very fast for a beginner! I give you the chance to participate on a race but first you must qualify!",
														   "Well done! Win this race and maybe we’ll go out tonight!",
														   "This is a time trial race. Please try to finish in time!",
														   "Nice job! Listen, we need to improve your bike’s performances. Let’s meet!",
														   "Chris has a special component for your bike, but you got to be fast, he won’t wait too long! Go!",
														   "Oh, no! Trouble again! Run as fast as you can and don't let the police catch you!",
														   "Ok, let’s see how much that chip from Chris helped! Qualify for tomorrow’s race! Good luck!",
														   "This race is a good opportunity to see if you are ready to challenge Alice. Try finish first!",
														   "You finished first but you must be faster than that to defeat Alice. Let’s race, I tuned my car!",
														   "You were lucky, let's race again on the highway!",
														   "This is a time trial race. Please try to finish in time!",
														   "You are in trouble again! Don't let yourself caught!",
														   "You’re almost ready for the big race! I have a surprise for you! Don’t let me wait too long!",
														   "I and Gina have a surprise for you but first you must defeat me on the race track!",
														   "I just installed a new engine on your bike and you are ready to challenge Alice! Take the bike for a test! And good luck tomorrow!",
														   "You must be M! I’ll be waiting you at the finish line! Though, if you win the race you, I have two tickets for Fiji!"
													   };

	/**
	 * Briefing tables keep the English order, and entry n is the text shown before mission n.
	 */
	private static String[] germanBriefings = { "Hallo! Wir müssen uns über Ihre treibenden Fähigkeiten sprechen.Ich werde werden Sie auf warten den Shop, zögern Sie nicht bis! ",
														    "Wenn Sie Alice besiegen möchten, müssen Sie sein wirklich schnell! Bitte erfüllen Chris, er werde Sie darüber zu informieren, was als um nächstes zu tun! ",
														    "Hallo! Gina erzählte mir über Sie. Dies ist meine neue Auto, laßt uns anschauen, wie schnell Sie sind! ",
														    "Ups! Sie sind schneller als aber Sie erwartet noch Ärger! Die Polizei-Jagd zu entkommen! ",
														    "Sie sind sehr schnell für einen Anfänger! Ich gebe dir die Chance auf ein Rennen, aber Sie qualifizieren müssen ersten Teilnahme an! ",
														    "Gut gemacht! Gewinnen von diesem Rennen und vielleicht werden wir gehen heute Abend Out! ",
														    "Dies ist ein Zeit-Testversion-Rennen. Bitte versuchen Sie rechtzeitig fertig! ",
														    "Nice Job! Hören, wir verbessern müssen Ihre der Bike-Leistungen. Wir treffen uns! ",
														    "Chris hat eine spezielle Komponente für Ihre bike aber Sie wissen, wie Sie zu schnell, er wird nicht zu lange warten! Go! ",
														    "Oh, keine! Schwierigkeiten wieder! Führen Sie so schnell wie möglich und lassen Sie nicht zu, dass die Polizei Sie fangen! ",
														    "Ok, laßt uns anschauen, wie viel geholfen, diesem Chip von Chris!Qualifizieren Sie für morgige Rennen! Viel Glück! ",
														    "Dieses Rennen ist eine gute Gelegenheit, um festzustellen, ob Sie sind bereit, Alice in Frage zu stellen. Versuchen Sie es zuerst Finish! ",
														    "Sie zuerst alle aber müssen Sie schneller als sein um Alice zu besiegen. Laßt uns Rennen, ich mein Auto abgestimmt! ",
														    "Sie hatten Glück, laßt uns erneut auf Rennen der Autobahn! ",
														    "Dies ist ein Zeit-Testversion-Rennen. Bitte versuchen Sie rechtzeitig fertig! ",
														    "Sie sind in Schwierigkeiten wieder! Lassen Sie sich nicht gefangen! ",
														    "Sie sind fast bereit für das große Rennen! Ich habe eine Überraschung für Sie! Nicht, lassen Sie mich zu lange warten! ",
														    "Ich und Gina haben eine Überraschung für Sie aber zuerst Sie müssen mir auf der Rennstrecke besiegen! ",
														    "Ich gerade installiert ein neues Modul auf dem Bike und Sie sind bereit, Alice in Frage zu stellen! Nehmen Sie das Bike für einen Test! Und viel Glück morgen! ",
														    "Sie müssen M werden! Ich werde werden warten Sie auf die Ziellinie! Aber, wenn Sie das Rennen gewinnen Sie, ich habe zwei Eintrittskarten für Fidschi! "
													    };

	private static String[] spanishBriefings = { "Hola! Tenemos que hablar de tus habilidades de manejo.Yo te espera le en la tienda, prisa! ",
														     "Si desea derrotar a Alice, debe ser realmente rápido! Por favor, satisfacer Chris, él te diré qué hacer a continuación! ",
														     "Hola! Gina me dijo acerca de usted. Esto es mi nuevo coche, vamos a ver cómo rápido estás! ",
														     "Ups! Estás más rápida de lo que esperaba pero usted ahora en problemas. Escapar de la persecución de policía! ",
														     "Ustedes son muy rápidos para un principiante! Te doy la oportunidad de participar en una carrera, pero primero debe calificar! ",
														     "Bien hecho! Ganar esta carrera y tal vez iremos paso. esta noche Out! ",
														     "Esto es una carrera de prueba de tiempo. Por favor intente terminar en tiempo! ",
														     "Buen trabajo! Escucha, necesitamos mejorar su actuaciones de bicicleta. Nos vemos! ",
														     "Chris tiene un componente especial para su bicicleta, pero hay que ser rápido, él no espera demasiado! Ir! ",
														     "¡ Oh, no! Problemas de nuevo! Funcionar tan rápido como puedas y no deje que la policía te! ",
														     "Ok, vamos a ver cuánto ayudó ese chip de Chris!Calificar para la carrera de mañana! Buena suerte! ",
														     "Esta carrera es una buena oportunidad para ver si usted está listo para desafiar a Alice. Probad acabado! ",
														     "Terminó primero pero debe ser más rápido que para derrotar a Alice. Vamos raza, afinadas mi coche! ",
														     "Vamos tuvieron suerte, competir de nuevo en la carretera! ",
														     "Esto es una carrera de prueba de tiempo. Por favor intente terminar en tiempo! ",
														     "Estás en problemas de nuevo! No se deje capturados! ",
														     "Está casi listo para la gran carrera! Tengo un ¡ sorpresa para usted! No me dejes que esperar demasiado tiempo! ",
														     "I y Gina tienen una sorpresa para usted pero primero usted me debe derrotar en el campo de regatas! ",
														     "Acabo de instalar un nuevo motor en su bicicleta y está listo para desafiar a Alice! Tomar la moto para una prueba! Y buena suerte mañana! ",
														     "Debe ser M! Yo te se espera en el línea de meta. Sin embargo, si usted gana la carrera, tengo dos entradas para Fiji! ",
														 };

	private static String[] italianBriefings = { "Ciao! Abbiamo bisogno di parlare le tue abilità di guida. Verrà essere in attesa si presso il Negozio, fretta! ",
														       "Se si desidera la sconfitta Alice, deve essere davvero veloce! Per favore soddisfare Chris, egli verrà dirvi cosa fare! ",
														       "Ciao! Gina mi ha detto su di lei. Questo è il mio nuovo Auto, vediamo come veloce siete! ",
														       "Ups! Si è più veloce di quanto mi aspettavo ma si ha ottenuto nei guai! Sfuggire l'inseguimento di polizia! ",
														       "Lei è molto veloce per un principiante! Vi do la possibilità di partecipare a una gara, ma prima è necessario qualificare! ",
														       "Ben fatto! Vincere questa gara e forse rivolgeranno questa sera fuori! ",
														       "Questa è una corsa di prova del tempo. Riprova a finitura in tempo! ",
														       "Bel lavoro! Ascoltare, abbiamo bisogno di migliorare la vostra prestazioni della bike. Let's soddisfare! ",
														       "Chris ha un componente speciale per le bike. ma avete essere veloce, egli non aspettare troppo a lungo! Vai! ",
														       "Oh, no! Ancora guai! Esecuzione più veloce possibile e non lasciare che la polizia si cattura! ",
														       "Ok, vediamo quanto ha contribuito a tale chip di Chris!Qualificarsi per la gara di domani! Buona fortuna! ",
														       "Questa corsa è una buona occasione per vedere se si sono pronti a sfidare Alice. Prova prima di finitura! ",
														       "È stata terminata prima ma è necessario essere più veloce che la sconfitta di Alice. Let's in gara, sintonizzato mia automobile! ",
														       "Let's sono stati fortunati, corsa nuovamente sul Autostrada! ",
														       "Questa è una corsa di prova del tempo. Riprova a finitura in tempo! ",
														       "Siete nei guai ancora una volta! Non lasciatevi catturati! ",
														       "Sei quasi pronto per la grande corsa! Ho un sorpresa per te! Non vorrei aspettare troppo a lungo! ",
														       "Io e Gina hanno una sorpresa per voi ma prima Lei mi deve sconfiggere in pista! ",
														       "Ho appena installato un nuovo motore su tua bike e si è pronti a sfidare Alice! Prendere la bicicletta per un test! E buona fortuna domani! ",
														       "Hi! Verrà essere attesa si alla traguardo! Tuttavia, se si vince la corsa, ho due biglietti per Fiji! ",
														   };

	private static String[] frenchBriefings = { "Bonjour ! Nous avons besoin de parler de vos compétences en conduite.Je vais attendre vous à la Boutique, Dépêchez-vous! ",
														      "Si vous voulez défaite Alice, vous devez être très vite ! Veuillez répondre Chris, il vous le diront quoi faire ensuite! ",
														      "Bonjour ! Gina m'a dit à votre sujet. C'est mon nouveau voiture, voyons comment rapide vous êtes! ",
														      "Ups ! Vous êtes plus rapidement que j'attendais mais vous ai ennuis ! Échapper à la chasse de police! ",
														      "Vous êtes très rapide pour un débutant ! Vous donner la chance de participer à une course mais la première vous devez qualifier! ",
														      "Bravo ! Gagner cette course et peut-être nous aborderons ce soir out! ",
														      "C'est une course du procès de temps. Veuillez essayer de terminer à temps! ",
														      "Beau travail ! Écoutez, nous avons besoin améliorer votre Représentations du vélo. Rencontrons-nous! ",
														      "Chris a un composant spécial pour votre vélo, mais vous avez être rapide, il n'est pas attendre trop longtemps ! Allez! ",
														      "Oh, aucune ! Difficulté à nouveau ! Aussi vite que vous pouvez exécuter et ne laissez pas la police vous attraper! ",
														      "Ok, nous allons voir combien cette puce de Chris aidé !Se qualifier pour la course de demain ! Bonne chance! ",
														      "Cette course est une bonne occasion pour voir si vous sont prêts à contester Alice. Essayez tout d'abord terminer! ",
														      "Vous fini premier mais vous devez être plus rapide que que pour vaincre Alice. Nous allons la course, j'ai réglé ma voiture!",
														      "Nous allons vous étiez chanceux, course à nouveau sur le autoroute! ",
														      "C'est une course du procès de temps. Veuillez essayer de terminer à temps! ",
														      "Vous êtes en difficulté à nouveau ! Ne laissez pas vous-même capturés! ",
														      "Vous êtes pratiquement prêt pour la grande course ! J'ai un surprise pour vous ! Ne laissez pas m'attendre trop longtemps! ",
														      "J'et GINA ont une surprise pour vous mais tout d'abord vous devez me battre sur la piste de course! ",
														      "Je viens d'installer un nouveau moteur sur votre vélo et vous êtes prêt à contester Alice ! Prendre le vélo pour un test ! Bonne chance et demain! ",
														      "Vous devez être M ! Je vais attendre vous à la ligne d'arrivée ! Cependant, si vous gagnez la course vous, j'ai deux billets pour Fidji!",
														  };


	/**
	 * Switched together with currentStrings by setLanguage and read by showScreen at
	 * settings.currentMission, so each briefing table needs one entry per mission, in mission
	 * order.
	 */
	private static String[] currentBriefings = englishBriefings;


	/**
	 * Returned by getCredits as this same array, read in order; the empty string and the "~"
	 * entries are elements like the others.
	 */
	private String[] credits = {	
								 	  "EXAMPLE STUDIO",
								  	  "2010",
									  "",
									  "PROGRAMMING:",
									  "paul avram",
									  "ana dobre",
									  "radu matei",
									  "~",
									  "ARTIFICIAL INTELLIGENCE:",
									  "ana dobre",
									  "~",
									  "LEVEL DESIGN:",
									  "sorin lupu",
									  "~",
									  "GRAPHICS:",
									  "sorin lupu",
									  "dan tudor",
									  "~",
									  "SOUND:",
									  "dan tudor",
									  "~",
									  "QA:",
									  "vlad stan",
									  "elena marin",
									  "kobo",
									  "~",
									  "Thank you!"

								  };
									
	
	

	/**
	 * Drops the references the canvas holds and empties every item slot of every screen. Each of
	 * the eight slots is dereferenced, so this must run after setLanguage has built them.
	 */
	final void release()
	{
		backBuffer = null;
		menuBackground = null;
		okImage = null;
		koImage = null;
		handler = null;
		settings = null;
		midlet = null;
		int i;
		int ii;
		for(i = 0;i < screens.length; i++)
		{
			// The null check covers screens whose items array is never assigned in this class,
			// such as slot 3 and the slot 7 placeholder as setLanguage builds them.
			if(screens[i].items != null)
				for(ii = 0;ii < screens[i].items.length;ii++)
					screens[i].items[ii] = null;
			screens[i] = null;
		}
		screens = null;

	}

	/**
	 * Picks the string and briefing tables, saves the index, and then rebuilds all eight screens
	 * with a new MenuListener so every label uses the new language. Earlier screens are discarded,
	 * including whatever slot 7 held, and the new main menu is the one marked active.
	 */
	private void setLanguage(int languageIndex)
	{
		// There is no default case: an index outside 0 to 4 keeps the previous tables but is still
		// saved below.
		switch(languageIndex)
		{
		case 0:
			currentStrings = englishStrings;
			currentBriefings = englishBriefings;
			break;
		case 1:
			currentStrings = germanStrings;
			currentBriefings = germanBriefings;
			break;
		case 2:
			currentStrings = spanishStrings;
			currentBriefings = spanishBriefings;
			break;
		case 3:
			currentStrings = italianStrings;
			currentBriefings = italianBriefings;
			break;
		case 4:
			currentStrings = frenchStrings;
			currentBriefings = frenchBriefings;
			break;
		}


		// Saved before the rebuild, so the choice is kept even on the first call from the
		// constructor or from the sound prompt.
		settings.languageIndex = languageIndex;
		settings.save();

		final MenuCanvas menuCanvas = this;
		// One fresh listener per rebuild; items built later in handleCommand take it from this
		// field.
		handler = new MenuListener(menuCanvas);
		menuCanvas.screens = new Menu[8];

		// main menu
		Menu mainMenu = new Menu(menuCanvas);
		// The main menu starts active, so it is the screen painted and given input until
		// showScreen picks another.
		mainMenu.active = true;
		// Every screen built here uses position (0, 80), and item y values run 0, 20, 40 and on in
		// steps of 20.
		mainMenu.position[0] = 0;
		mainMenu.position[1] = 80;

		Menu optionsMenu = new Menu(menuCanvas);
		optionsMenu.position[0] = 0;
		optionsMenu.position[1] = 80;

		Menu languageMenu = new Menu(menuCanvas);
		languageMenu.position[0] = 0;
		languageMenu.position[1] = 80;

		Menu raceMenu = new Menu(menuCanvas);
		raceMenu.position[0] = 0;
		raceMenu.position[1] = 80;

		Menu newCareerMenu = new Menu(menuCanvas);
		newCareerMenu.position[0] = 0;
		newCareerMenu.position[1] = 80;

		Menu enterEventMenu = new Menu(menuCanvas);
		enterEventMenu.position[0] = 0;
		enterEventMenu.position[1] = 80;
		// With swipe set, a tap anywhere on this screen acts as the left or right soft key instead
		// of hitting items; see pointerPressed.
		enterEventMenu.swipe = true;

		// The race results screen is a ScrollMenu and is given a single empty item slot below.
		Menu raceResultsMenu = new ScrollMenu(menuCanvas);
		raceResultsMenu.position[0] = 0;
		raceResultsMenu.position[1] = 80;


		// Each command string must match a name tested in handleCommand, such as "QuickRace"
		// there.
		TextButton quickRace = new TextButton(menuCanvas, currentStrings[0], menuCanvas.handler);
		quickRace.command = "QuickRace";
		quickRace.setBounds(50, 0, 200, 11);
		// xOffset starts at the screen width and grows by 20 per row, from screenWidth for this
		// row up to screenWidth + 80 for Exit.
		quickRace.xOffset = SUMIDlet.screenWidth;
		// Quick race, new career and options are disabled here, and both the FIRE handler and the
		// tap hit test skip disabled items.
		quickRace.enabled = false;

		TextButton newCareer = new TextButton(menuCanvas, currentStrings[1], menuCanvas.handler);
		newCareer.command = "NewCareer";
		newCareer.setBounds(50, 20, 200, 11);
		newCareer.xOffset = SUMIDlet.screenWidth + 20;
		newCareer.enabled = false;

		TextButton continueCareer = new TextButton(menuCanvas, currentStrings[2], menuCanvas.handler);
		continueCareer.command = "ContinueCareer";
		continueCareer.setBounds(50, 40, 200, 11);
		continueCareer.xOffset = SUMIDlet.screenWidth + 40;

		TextButton options = new TextButton(menuCanvas, currentStrings[3], menuCanvas.handler);
		options.command = "Options";
		options.setBounds(50, 60, 200, 11);
		options.xOffset = SUMIDlet.screenWidth + 60;
		options.enabled = false;

		TextButton exit = new TextButton(menuCanvas, currentStrings[5], menuCanvas.handler);
		exit.command = "Exit";
		exit.setBounds(50, 80, 200, 11);
		exit.xOffset = SUMIDlet.screenWidth + 80;

		// Array order differs from screen order: Continue Career is index 0 although its y is 40.
		// The FIRE handler walks this array and stops at the first null slot.
		mainMenu.items = new MenuItem[5];
		mainMenu.addItem(continueCareer, 0);
		mainMenu.addItem(quickRace, 1);
		mainMenu.addItem(newCareer, 2);
		mainMenu.addItem(options, 3);
		mainMenu.addItem(exit, 4);

		// options menu
		MenuItem sound = new ToggleItem(menuCanvas, currentStrings[6], menuCanvas.handler);
		// Items 0 and 1 of this screen must stay ToggleItems, since showScreen(1) writes their
		// values and handleCommand casts them to read the values back.
		sound.command = "Sound";
		sound.setBounds(50, 0, 200, 11);

		MenuItem vibration = new ToggleItem(menuCanvas, currentStrings[7], menuCanvas.handler);
		vibration.command = "Vibration";
		vibration.setBounds(50, 20, 200, 11);

		MenuItem bikeColor = new MenuItem(menuCanvas, currentStrings[8], menuCanvas.handler);
		bikeColor.command = "BikeColor";
		bikeColor.setBounds(50, 40, 200, 11);

		MenuItem language = new MenuItem(menuCanvas, currentStrings[9], menuCanvas.handler);
		language.command = "Language";
		language.setBounds(50, 80, 200, 11);

		MenuItem backFromOptions = new MenuItem(menuCanvas, currentStrings[10], menuCanvas.handler);
		backFromOptions.command = "BackFromOptions";
		backFromOptions.setBounds(50, 120, 200, 11);

		optionsMenu.items = new MenuItem[5];
		optionsMenu.addItem(sound, 0);
		optionsMenu.addItem(vibration, 1);
		optionsMenu.addItem(bikeColor, 2);
		optionsMenu.addItem(language, 3);
		optionsMenu.addItem(backFromOptions, 4);

		// language menu
		MenuItem english = new MenuItem(menuCanvas, "English", menuCanvas.handler);
		// The language names are literal English text, not table entries, so they read the same in
		// every language; each command maps to setLanguage index 0 to 4 in handleCommand.
		english.command = "LangEn";
		english.setBounds(50, 0, 200, 11);

		MenuItem german = new MenuItem(menuCanvas, "German", menuCanvas.handler);
		german.command = "LangGe";
		german.setBounds(50, 20, 200, 11);

		MenuItem spanish = new MenuItem(menuCanvas, "Spanish", menuCanvas.handler);
		spanish.command = "LangEs";
		spanish.setBounds(50, 40, 200, 11);

		MenuItem italian = new MenuItem(menuCanvas, "Italian", menuCanvas.handler);
		italian.command = "LangIt";
		italian.setBounds(50, 60, 200, 11);

		MenuItem french = new MenuItem(menuCanvas, "French", menuCanvas.handler);
		french.command = "LangFr";
		french.setBounds(50, 80, 200, 11);

		MenuItem backFromLanguage = new MenuItem(menuCanvas, currentStrings[10], menuCanvas.handler);
		backFromLanguage.command = "BackFromLanguage";
		backFromLanguage.setBounds(50, 120, 200, 11);

		languageMenu.items = new MenuItem[6];
		languageMenu.addItem(english, 0);
		languageMenu.addItem(german, 1);
		languageMenu.addItem(spanish, 2);
		languageMenu.addItem(italian, 3);
		languageMenu.addItem(french, 4);
		languageMenu.addItem(backFromLanguage, 5);


		// new career menu
		TextLabel areYouSure = new TextLabel(menuCanvas, currentStrings[14], menuCanvas.handler);
		// The question at index 0 has no command; Yes sends ConfirmNewCareer and No sends
		// HomePage.
		areYouSure.setBounds(50, 0, 200, 11);

		MenuItem continueOption = new MenuItem(menuCanvas, currentStrings[12], menuCanvas.handler);
		continueOption.command = "ConfirmNewCareer";
		continueOption.setBounds(50, 40, 200, 11);

		MenuItem backOption = new MenuItem(menuCanvas, currentStrings[13], menuCanvas.handler);
		backOption.command = "HomePage";
		backOption.setBounds(50, 60, 200, 11);


		newCareerMenu.items = new MenuItem[3];
		newCareerMenu.addItem(areYouSure, 0);
		newCareerMenu.addItem(continueOption, 1);
		newCareerMenu.addItem(backOption, 2);

		// enter event menu
		MenuItem missionPanel = new MissionPanel(menuCanvas);
		// Disabled so that FIRE and taps skip it; showScreen(5) fills its title and briefing each
		// time this screen is shown.
		missionPanel.enabled = false;
		missionPanel.setBounds(0, 0, SUMIDlet.screenWidth, 130);

		enterEventMenu.items = new MenuItem[1];
		// Both targets are names that handleCommand tests: HomePage shows the main menu and
		// EnterNextEvent starts the current mission.
		enterEventMenu.leftTarget = "HomePage";
		enterEventMenu.rightTarget = "EnterNextEvent";
		enterEventMenu.addItem(missionPanel, 0);


		// race results menu
		raceResultsMenu.items = new MenuItem[1];
		// Its targets are HomePage and RaceResultsNext, and handleCommand turns the latter into
		// the briefing screen for the saved mission.
		raceResultsMenu.swipe = true;
		raceResultsMenu.leftTarget = "HomePage";
		raceResultsMenu.rightTarget = "RaceResultsNext";


		// These slot numbers are the ones showScreen and handleCommand use.
		menuCanvas.screens[0] = mainMenu;
		menuCanvas.screens[1] = optionsMenu;
		menuCanvas.screens[2] = languageMenu;
		menuCanvas.screens[3] = raceMenu;
		menuCanvas.screens[4] = newCareerMenu;
		menuCanvas.screens[5] = enterEventMenu;
		menuCanvas.screens[6] = raceResultsMenu;
		// Slot 7 starts as an empty Menu and is replaced by the bike color, exit or garage screen
		// when those commands run.
		menuCanvas.screens[7] = new Menu(menuCanvas);
	}






	/**
	 * Retextures the bike model on the bike color screen with skin whichSkin, 0 to 3, and records
	 * the skin path. It works only while slot 7 holds the screen built by the BikeColor command,
	 * because item 0 is cast to BikeColorMenu.
	 */
	final void loadBikeSkin(int whichSkin)
	{
		try
		{
			// The mesh is found in the sample's scene group by a fixed user ID. Only IOException
			// is caught, so a failed cast or a missing node is thrown to the caller.
			Mesh mesh = (Mesh)((BikeColorMenu)screens[7].items[0]).sceneGroup.find(511261270);
			Image skinImage = Image.createImage(skinFiles[whichSkin]);
			// The loaded image is copied into an RGB Image2D and set on texture unit 0 of
			// appearance 0 of the mesh.
			Image2D texture = new Image2D(Image2D.RGB, skinImage);
			mesh.getAppearance(0).getTexture(0).setImage(texture);
			// Reached only after the texture has been set, so a failed load leaves skinPath at its
			// previous value.
			SUMIDlet.skinPath = skinFiles[whichSkin];
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Prepares data for the target slot and then makes whichScreen the only active screen and
	 * calls its show method, setting the cursor of every other screen to -1. For slot 5 the
	 * mission panel's title and briefing come from SUMIDlet.missions and currentBriefings at
	 * settings.currentMission; mission 3, for example, shows briefing entry 3. A number with no
	 * built screen leaves every screen inactive.
	 */
	public final void showScreen(int whichScreen)
	{
		// pre-screen functions

		if(whichScreen == 5)
		{
			((MissionPanel)screens[whichScreen].items[0]).title = SUMIDlet.missions[settings.currentMission].title;
			((MissionPanel)screens[whichScreen].items[0]).briefing = currentBriefings[settings.currentMission];
		}

		// The options toggles are loaded from the live sound flag and the saved vibration setting
		// each time, so the screen shows changes made elsewhere.
		if(whichScreen == 1)
		{
			((ToggleItem)screens[1].items[0]).value = SUMIDlet.SoundOn;
			((ToggleItem)screens[1].items[1]).value = settings.vibrationOn;
		}

		short i;

		// Stops at the first null slot; after setLanguage all eight slots are filled, so all are
		// visited.
		for(i = 0; i < screens.length && screens[i] != null; i++)
		{
			if(i == whichScreen)
			{
				screens[i].active = true;
				screens[i].show();
			}
			else
			{
				screens[i].active = false;
				Menu.setCursor(screens[i], (short)-1);
			}
		}
	}

	/**
	 * Image load failures are only printed, which leaves those images null. Unless
	 * SUMIDlet.soundPromptPending is true, the menus are built now and music starts if sound is on;
	 * otherwise the first key or tap does this.
	 */
	MenuCanvas(SUMIDlet midlet)
	{
		System.gc();
		this.midlet = midlet;

		try
		{
			menuBackground = Image.createImage("/menubackground.png");
			okImage = Image.createImage("/OK.png");
			koImage = Image.createImage("/KO.png");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		// Built before any menu because setLanguage reads settings.languageIndex, and during the
		// prompt paint reads it to choose the prompt's language.
		settings = new GameSettings(this);
		if(SUMIDlet.soundPromptPending == false)
		{
			setLanguage(settings.languageIndex);
			if(SUMIDlet.SoundOn == true)
			{
				try
				{
					SUMIDlet.MusicPlayer.start();
				}
				catch(MediaException ex)
				{
					ex.printStackTrace();
				}
			}
		}

		// Scheduled whether or not the prompt is pending; it starts at once and repeats every 30
		// ms.
		timerTask = new RefreshTask(this);
		timer.schedule(timerTask, 0, 30);
	}

	/**
	 * Draws into a fresh full-screen back buffer every paint and drops it afterwards. While
	 * soundPromptPending is true, only the sound prompt (string 37) is drawn, with KO bottom left and OK
	 * bottom right.
	 */
	protected final void paint(Graphics g)
	{
		backBuffer = Image.createImage(SUMIDlet.screenWidth, SUMIDlet.screenHeight);
		Graphics backGraphics = backBuffer.getGraphics();
		// The background is anchored at its top centre, so an image wider than the screen is
		// cropped evenly on both sides.
		backGraphics.drawImage(menuBackground, SUMIDlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

		if(SUMIDlet.soundPromptPending == true)
		{
			// The table is chosen here because setLanguage has not run yet while the prompt is up;
			// only the strings change, not the briefings or the screens.
			switch(settings.languageIndex)
			{
			case 0:
				currentStrings = englishStrings;
				break;
			case 1:
				currentStrings = germanStrings;
				break;
			case 2:
				currentStrings = spanishStrings;
				break;
			case 3:
				currentStrings = italianStrings;
				break;
			case 4:
				currentStrings = frenchStrings;
				break;
			}
			
			backGraphics.setColor(255, 255, 255);
			// The question starts at the vertical middle and is centred horizontally.
			backGraphics.drawString(currentStrings[37], SUMIDlet.screenWidth / 2, SUMIDlet.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
			backGraphics.drawImage(koImage, 0, SUMIDlet.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			backGraphics.drawImage(okImage, SUMIDlet.screenWidth, SUMIDlet.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
			backBuffer = null;
			return;
		}
		else
			midlet.gEngine = null;

		try
		{
			// All active screens are drawn in slot order. Each slot is dereferenced, so this needs
			// setLanguage to have filled all eight.
			for(int i = 0; i < screens.length; i++)
				if(screens[i].active)
					screens[i].paint(backGraphics);

			g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
			backBuffer = null;
			// A collection is forced after every menu frame, once the buffer reference has been
			// dropped.
			System.gc();
		}
		catch(Exception ex)
		{
			// An exception while drawing is printed and that frame is not shown; backBuffer stays
			// set until the next paint replaces it.
			ex.printStackTrace();
		}
	}

	/**
	 * Handles keys in two modes: the sound prompt, which only the soft keys answer, and normal
	 * navigation of the active screen.
	 */
	protected final void keyPressed(int keyCode)
	{
		// getGameAction throws IllegalArgumentException for an invalid key code; the action then
		// stays 0, which matches none of the Canvas game actions tested below.
		int gameAction = 0;
		try
		{
			gameAction = this.getGameAction(keyCode);
		}
		catch(IllegalArgumentException ex)
		{
		}

		// While the prompt is up the screens may not exist yet, so this branch always returns
		// before the navigation loop.
		if(SUMIDlet.soundPromptPending == true)
		{
			// Codes -6 and -21 are treated as the left soft key, matching the KO image drawn
			// bottom left, and turn sound off. -7 and -22 are the right soft key and turn sound
			// on. Either clears soundPromptPending, so the block below runs once.
			if(keyCode == -6 || keyCode == -21)
			{
				SUMIDlet.SoundOn = false;
				SUMIDlet.soundPromptPending = false;
			}

			if(keyCode == -7 || keyCode == -22)
			{
				SUMIDlet.SoundOn = true;
				SUMIDlet.soundPromptPending = false;
			}

			// Runs only on the key that answered the prompt; any other key during the prompt just
			// returns.
			if(SUMIDlet.soundPromptPending == false)
			{
				// The menus are built only now, so screens exists from this point on.
				setLanguage(settings.languageIndex);
				if(SUMIDlet.SoundOn == true)
				{
					try
					{
						SUMIDlet.MusicPlayer.start();
					}
					catch(MediaException ex)
					{
						ex.printStackTrace();
					}
				}
				// Repaints the 240 by 320 region so the menus replace the prompt.
				repaint(0, 0, 240, 320);
			}

			return;
		}


		// Each slot is dereferenced without a null check, unlike the loop in pointerPressed.
		for(int i = 0; i < screens.length; i++)
		{
			if(screens[i].active == true && (keyCode == -6 || keyCode == -21))
				screens[i].onSoftLeft();

			if(screens[i].active == true && (keyCode == -7 || keyCode == -22))
				screens[i].onSoftRight();

			// DOWN and LEFT both call moveBackward, and UP and RIGHT both call moveForward.
			if(screens[i].active == true && gameAction == Canvas.DOWN)
				screens[i].moveBackward();

			if(screens[i].active == true && gameAction == Canvas.UP)
				screens[i].moveForward();

			if(screens[i].active == true && gameAction == Canvas.FIRE)
			{
				// activate the selected, enabled items of the active screen
				Menu menu = screens[i];
				// Presses every item that is both selected and enabled, scanning up to the first
				// null slot.
				for(short j = 0; j < menu.items.length && menu.items[j] != null; j++)
				{
					if(menu.items[j].selected && menu.items[j].enabled)
						menu.items[j].onPressed();
				}
				// Returns after the first active screen has handled FIRE, so the press never
				// reaches later slots.
				return;
			}

			if(screens[i].active == true && gameAction == Canvas.LEFT)
				screens[i].moveBackward();

			if(screens[i].active == true && gameAction == Canvas.RIGHT)
				screens[i].moveForward();
		}
	}

	protected final void keyReleased(int keyCode)
	{
	}

	/**
	 * Held keys, releases and drags do nothing, so navigation moves one step per press.
	 */
	protected final void keyRepeated(int keyCode)
	{
	}

	protected final void pointerDragged(int x, int y)
	{
	}

	/**
	 * While the sound prompt is up, a tap left of x 120 means no sound and any other tap means
	 * sound. Either choice clears soundPromptPending, builds the menus and repaints.
	 */
	protected final void pointerPressed(int x, int y)
	{

		if(SUMIDlet.soundPromptPending == true)
		{
			// 120 is half of the 240 width used by the repaint call below: a tap on the left half
			// means no sound.
			if(x < 120)
				SUMIDlet.SoundOn = false;
			else
				SUMIDlet.SoundOn = true;

			SUMIDlet.soundPromptPending = false;


			// The same follow-up as the key path: build the menus, start the music if sound was
			// chosen, then repaint.
			setLanguage(settings.languageIndex);
			if(SUMIDlet.SoundOn == true)
			{
				try
				{
					SUMIDlet.MusicPlayer.start();
				}
				catch(MediaException ex)
				{
					ex.printStackTrace();
				}
			}
			repaint(0, 0, 240, 320);
			return;
		}



		// Only the first non-null active screen handles the tap, and the method leaves after it
		// either way.
		for(int i = 0; i < screens.length; i++)
		{
			if(screens[i] != null && screens[i].active == true)
			{
				// Swipe screens ignore their items: a tap with x below 120 acts as the left soft
				// key and any other tap as the right one.
				if(screens[i].swipe == true)
				{
					if(x < 120)
						screens[i].onSoftLeft();
					else
						screens[i].onSoftRight();

					break;
				}

				// hit-test the items from the topmost one down
				Menu menu = screens[i];
				// Walks from the last index down, so where bounds overlap the item added later
				// wins. getBounds gives x, y, width and height, and both edges count: bounds (50,
				// 100, 200, 11) accept x from 50 to 250 and y from 100 to 111.
				for(short j = (short)(menu.items.length - 1); j >= 0; j--)
				{
					if(MenuItem.getBounds(menu.items[j])[0] <= x && x <= MenuItem.getBounds(menu.items[j])[0] + MenuItem.getBounds(menu.items[j])[2]
							&& MenuItem.getBounds(menu.items[j])[1] <= y && y <= MenuItem.getBounds(menu.items[j])[1] + MenuItem.getBounds(menu.items[j])[3]
							&& menu.items[j].enabled)
					{
						// A tap both presses and releases the item, since pointerReleased does
						// nothing.
						menu.items[j].onPressed();
						menu.items[j].onReleased();
						return;
					}
				}
				// A tap that hits no enabled item does nothing.
				return;
			}
		}
	}

	protected final void pointerReleased(int x, int y)
	{
	}

	/**
	 * The static helpers give other classes the canvas's private timer and task. The two clear
	 * helpers only set these fields to null and return null; they do not call cancel themselves.
	 */
	static TimerTask getTimerTask(MenuCanvas menu)
	{
		return menu.timerTask;
	}

	static Timer getTimer(MenuCanvas menu)
	{
		return menu.timer;
	}

	static TimerTask clearTimerTask(MenuCanvas menu, TimerTask timerTask)
	{
		menu.timerTask = null;
		return null;
	}

	static Timer clearTimer(MenuCanvas menu, Timer timer)
	{
		menu.timer = null;
		return null;
	}

	/**
	 * Matches a command name against each known name in turn. The tests are separate ifs, not an
	 * else chain, so one name can run more than one block: BikeColor and Language also run the
	 * options block, and Color1 to Color4 run the final startsWith test. Unknown names do nothing.
	 */
	static void handleCommand(MenuCanvas menu, String command)
	{
		String cmd = command;
		MenuCanvas menuCanvas = menu;

		// CancelRace and BackFromRS both branch on slot 3's inRace flag; when it is set they go to
		// slot 0 and slot 4 respectively, and otherwise both go to slot 7.
		if(cmd.equals("CancelRace"))
		{
			if(menuCanvas.screens[3].inRace == true)
				menuCanvas.showScreen(0);
			else
				menuCanvas.showScreen(7);
		}

		if(cmd.equals("BackFromRS"))
		{
			if(menuCanvas.screens[3].inRace == true)
				menuCanvas.showScreen(4);
			else
				menuCanvas.showScreen(7);
		}


		// Race commands fill static GameEngine fields before starting the RaceLauncher thread, so
		// the setup is complete when the thread starts. StartRace uses track 1 with three
		// opponents and copies careerActive.
		if(cmd.equals("StartRace"))
		{
			GameEngine.sceneFile = "/u_tt.m3g";
			GameEngine.trackFile = "/tr1.m3g";
			GameEngine.opponentCount = 3;
			GameEngine.startPosition = 0;
			GameEngine.careerActive = menuCanvas.settings.careerActive;
			GameEngine.vibrationOn = menuCanvas.settings.vibrationOn;

			new Thread(new RaceLauncher(menuCanvas)).start();
		}

		if(cmd.equals("Options"))
			menuCanvas.showScreen(1);

		// Builds a new bike color screen in slot 7 each time, replacing whatever was there, and
		// shows it; the options block further down then also runs for this command.
		if(cmd.equals("BikeColor"))
		{
			Menu skinMenu = new Menu(menuCanvas);
			skinMenu.position[0] = 0;
			skinMenu.position[1] = 80;

			// It must stay item 0, because loadBikeSkin casts items[0] to BikeColorMenu; it is
			// disabled so that FIRE and taps skip it.
			BikeColorMenu skinSample = new BikeColorMenu(menuCanvas);
			skinSample.setBounds(0, -80, SUMIDlet.screenWidth, SUMIDlet.screenHeight);
			skinSample.enabled = false;


			// ColorItem indexes 0 to 3 line up with colorValues and skinFiles, and the swatches
			// alternate between x 10 and x 20 down rows 20 pixels apart.
			MenuItem color1 = new ColorItem(menuCanvas, 0);
			color1.command = "Color1";
			color1.setBounds(10, 0, 20, 20);

			MenuItem color2 = new ColorItem(menuCanvas, 1);
			color2.command = "Color2";
			color2.setBounds(20, 20, 20, 20);

			MenuItem color3 = new ColorItem(menuCanvas, 2);
			color3.command = "Color3";
			color3.setBounds(10, 40, 20, 20);

			MenuItem color4 = new ColorItem(menuCanvas, 3);
			color4.command = "Color4";
			color4.setBounds(20, 60, 20, 20);

			skinMenu.items = new MenuItem[5];
			skinMenu.addItem(skinSample, 0);
			skinMenu.addItem(color1, 1);
			skinMenu.addItem(color2, 2);
			skinMenu.addItem(color3, 3);
			skinMenu.addItem(color4, 4);

			menuCanvas.screens[7] = skinMenu;

			menuCanvas.showScreen(7);
		}

		if(cmd.equals("Language"))
			menuCanvas.showScreen(2);

		// Quick race sets quickRace, uses track 3 and has no opponents; unlike StartRace it does
		// not copy careerActive.
		if(cmd.equals("QuickRace"))
		{
			GameEngine.sceneFile = "/u_tt.m3g";
			GameEngine.trackFile = "/tr3.m3g";
			GameEngine.quickRace = true;
			GameEngine.opponentCount = 0;
			GameEngine.startPosition = 0;
			GameEngine.vibrationOn = menuCanvas.settings.vibrationOn;

			new Thread(new RaceLauncher(menuCanvas)).start();
		}

		// Each language command rebuilds every screen through setLanguage and then shows the
		// rebuilt options screen.
		if(cmd.equals("LangEn"))
		{
			menuCanvas.setLanguage(0);
			menuCanvas.showScreen(1);
		}

		if(cmd.equals("LangGe"))
		{
			menuCanvas.setLanguage(1);
			menuCanvas.showScreen(1);
		}

		if(cmd.equals("LangEs"))
		{
			menuCanvas.setLanguage(2);
			menuCanvas.showScreen(1);
		}

		if(cmd.equals("LangIt"))
		{
			menuCanvas.setLanguage(3);
			menuCanvas.showScreen(1);
		}

		if(cmd.equals("LangFr"))
		{
			menuCanvas.setLanguage(4);
			menuCanvas.showScreen(1);
		}

		// Reads the options toggles back; items 0 and 1 of slot 1 must stay ToggleItems. Music
		// is started only when not already playing and stopped only
		// when playing. Only BackFromOptions navigates; for BikeColor and Language the screen
		// shown earlier in this call stays.
		if(cmd.equals("BackFromOptions") || cmd.equals("BikeColor") || cmd.equals("Language"))
		{
			SUMIDlet.SoundOn = ((ToggleItem)menuCanvas.screens[1].items[0]).value;
			menuCanvas.settings.vibrationOn = ((ToggleItem)menuCanvas.screens[1].items[1]).value;

			if(SUMIDlet.SoundOn == true)
			{
				if(SUMIDlet.MusicPlayer.getState() != Player.STARTED)
				{
					try
					{
						SUMIDlet.MusicPlayer.start();
					}
					catch(MediaException ex)
					{
						ex.printStackTrace();
					}
				}
			}
			else
			{
				if(SUMIDlet.MusicPlayer.getState() == Player.STARTED)
				{
					try
					{
						SUMIDlet.MusicPlayer.stop();
					}
					catch(MediaException ex)
					{
						ex.printStackTrace();
					}
				}
			}

			menuCanvas.settings.save();

			if(cmd.equals("BackFromOptions"))
				menuCanvas.showScreen(0);
		}

		if(cmd.equals("BackFromLanguage"))
			menuCanvas.showScreen(1);

		// Only when slot 3 is not in a race, slot 7 becomes a two-item screen at y 50 with a label
		// and a Continue button that sends GoToGarage.
		if(cmd.equals("ContinueToTrackSelector"))
		{
			if(menuCanvas.screens[3].inRace == false)
			{
				Menu trackMenu = new Menu(menuCanvas);
				trackMenu.position[0] = 0;
				trackMenu.position[1] = 50;

				TextLabel retryLabel = new TextLabel(menuCanvas, currentStrings[29], menuCanvas.handler);
				retryLabel.setBounds(50, 40, 200, 11);

				MenuItem retryOption = new MenuItem(menuCanvas, currentStrings[16], menuCanvas.handler);
				retryOption.command = "GoToGarage";
				retryOption.setBounds(50, 60, 200, 11);

				MenuItem.setLabelText(retryLabel, currentStrings[30]);

				trackMenu.items = new MenuItem[2];
				trackMenu.addItem(retryLabel, 0);
				trackMenu.addItem(retryOption, 1);

				menuCanvas.screens[7] = trackMenu;
				menuCanvas.showScreen(7);
			}
		}

		if(cmd.equals("BackFromQRTrackSelect"))
			menuCanvas.showScreen(3);

		if(cmd.startsWith("tr"))
		{}

		if(cmd.equals("NewCareer"))
		{
			menuCanvas.showScreen(4);
		}

		if(cmd.equals("HomePage"))
			menuCanvas.showScreen(0);

		// Resets the career to mission 0 with no points, marks it active, turns vibration on and
		// saves, all before showScreen(5), which then reads mission 0.
		if(cmd.equals("ConfirmNewCareer"))
		{
			menuCanvas.settings.careerPoints = 0;
			menuCanvas.settings.currentMission = 0;
			menuCanvas.settings.careerActive = true;
			menuCanvas.settings.vibrationOn = true;
			menuCanvas.settings.save();
			menuCanvas.showScreen(5);
		}

		// Shows the briefing for the saved currentMission, so the career resumes where it was
		// left.
		if(cmd.equals("ContinueCareer"))
			menuCanvas.showScreen(5);

		// Sets up a mission race from SUMIDlet.missions at currentMission: the track comes from
		// trackFiles by trackIndex, along with the opponent count and the lap target, and then the
		// launcher starts. A mission with trackIndex 1, for example, loads "/tr2.m3g".
		if(cmd.equals("EnterNextEvent"))
		{
			GameEngine.quickRace = false;
			GameEngine.missionIndex = menuCanvas.settings.currentMission;
			GameEngine.sceneFile = "/u_tt.m3g";
			GameEngine.trackFile = menuCanvas.trackFiles[SUMIDlet.missions[menuCanvas.settings.currentMission].trackIndex];
			GameEngine.opponentCount = SUMIDlet.missions[menuCanvas.settings.currentMission].opponentCount;
			GameEngine.lapTarget = SUMIDlet.missions[menuCanvas.settings.currentMission].lapTarget;

			// timeLimit is written only for missions with opponents; for any other mission
			// GameEngine keeps the value it already held.
			if(SUMIDlet.missions[menuCanvas.settings.currentMission].opponentCount > 0)
				GameEngine.timeLimit = SUMIDlet.missions[menuCanvas.settings.currentMission].timeLimit;

			// Mission races start from position 0 and take vibration from the saved settings.
			GameEngine.startPosition = 0;
			GameEngine.vibrationOn = menuCanvas.settings.vibrationOn;

			new Thread(new RaceLauncher(menuCanvas)).start();
		}

		// Builds a confirmation screen in slot 7 at y 50: Yes sends ConfirmedExit and No returns
		// to the main menu.
		if(cmd.equals("Exit"))
		{
			Menu exitMenu = new Menu(menuCanvas);
			exitMenu.position[0] = 0;
			exitMenu.position[1] = 50;

			TextLabel areYouSure = new TextLabel(menuCanvas, currentStrings[14], menuCanvas.handler);
			areYouSure.setBounds(50, 40, 200, 11);

			MenuItem continueOption = new MenuItem(menuCanvas, currentStrings[12], menuCanvas.handler);
			continueOption.command = "ConfirmedExit";
			continueOption.setBounds(50, 80, 200, 11);

			MenuItem backOption = new MenuItem(menuCanvas, currentStrings[13], menuCanvas.handler);
			backOption.command = "HomePage";
			backOption.setBounds(50, 100, 200, 11);


			exitMenu.items = new MenuItem[3];
			exitMenu.addItem(areYouSure, 0);
			exitMenu.addItem(continueOption, 1);
			exitMenu.addItem(backOption, 2);

			menuCanvas.screens[7] = exitMenu;
			menuCanvas.showScreen(7);
		}

		// Only the confirmed command ends the app.
		if(cmd.equals("ConfirmedExit"))
			menuCanvas.midlet.ExitApp();

		// After the results the briefing is shown again; showScreen(5) reads currentMission, which
		// this method does not change.
		if(cmd.equals("RaceResultsNext"))
			menuCanvas.showScreen(5);

		// Any name that starts with Color, which covers the four swatches, returns to the options
		// screen.
		if(cmd.startsWith("Color"))
			menuCanvas.showScreen(1);
	}

	/**
	 * Hands out the credits array itself, not a copy.
	 */
	static String[] getCredits(MenuCanvas menu)
	{
		return menu.credits;
	}


}
