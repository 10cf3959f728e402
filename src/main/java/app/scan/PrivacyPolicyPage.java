/*
 * Builds a privacy-policy screen on top of HeaderScrollFragment by adding views when the
 * fragment's layout is attached. It sets the header title and image, then creates one multi-line
 * label holding a long policy text, chosen as German or English from the app's language setting.
 * The label is pinned inside the content container with side and bottom margins. A 60 dp white
 * gradient strip is then laid along the bottom of the outer layout so the text fades out at the
 * lower edge. All of this runs in one override that reads views held by the superclass, so it
 * relies on the superclass's own attach step running first.
 */
package app.scan;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.header.HeaderScrollFragment;
import app.player.AutoSizeLabel;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.R;
import app.util.DimensionUtils;

/**
 * Adds no fields of its own. The label and the overlay live only as children of the inherited
 * layouts, so the page keeps no references to them after onLayoutAttached returns.
 */
public class PrivacyPolicyPage extends HeaderScrollFragment {

    /**
     * Declared final, so subclasses of this page cannot change how the policy content is laid out.
     * The rootLayout argument is passed on to the superclass and is not used directly here.
     */
    @Override
    public final void onLayoutAttached(final ConstraintLayout rootLayout) {
        // titleView, headerImage, outerLayout, contentLayout2 and topSpacer are all fields of
        // HeaderScrollFragment. Calling super first keeps its attach work ahead of every use of
        // those views below.
        super.onLayoutAttached(rootLayout);

        // The title is resolved through Android's string resources. The body text below is instead
        // chosen in code from the app's language setting, so the two can follow different language
        // sources.
        titleView.setText(getString(R.string.privacy_policy));
        // Replaces whatever drawable the header image holds with the logo header drawable for this
        // page.
        headerImage.setImageResource(R.drawable.logo_header);

        // The ternary runs once per attach and chooses the German text only when the language
        // setting equals "de" exactly, case-sensitively. Any other value, such as "DE", "en" or
        // "de-AT", shows the English text. Because equals is called on the setting, the setting
        // must not be null here. The text is not refreshed if the language changes later; it
        // updates only when the layout is attached again. Each branch is built only from string
        // literals, so Java folds it into one constant at compile time and no concatenation
        // happens at runtime. The remaining arguments pass the ARGB value 0xff000000 (opaque
        // black) and the font resource on to AutoSizeLabel.
        final AutoSizeLabel descriptionLabel = new AutoSizeLabel(getContext(),
                AppDelegate.getInstance().settings.language.equals("de") ?
                        "Diese Datenschutzerklärung gilt sowohl für unsere Websites https://www.brand-shop.example, https://www.brand-shop-de.example und https://audio-shop.example, als auch für unsere Social-Media-Profile auf diversen Plattformen von Drittanbietern und für unseren eBayShop. \n" +
                                "\n" +
                                "Personenbezogene Daten (nachfolgend zumeist nur „Daten“ genannt) werden von uns nur im Rahmen der Erforderlichkeit sowie zum Zwecke der Bereitstellung eines funktionsfähigen und nutzerfreundlichen Internetauftritts, inklusive seiner Inhalte und der dort angebotenen Leistungen, verarbeitet.\n" +
                                "\n" +
                                "Gemäß Art. 4 Ziffer 1. der Verordnung (EU) 2016/679, also der Datenschutz-Grundverordnung (nachfolgend nur „DSGVO“ genannt), gilt als „Verarbeitung“ jeder mit oder ohne Hilfe automatisierter Verfahren ausgeführter Vorgang oder jede solche Vorgangsreihe im Zusammenhang mit personenbezogenen Daten, wie das Erheben, das Erfassen, die Organisation, das Ordnen, die Speicherung, die Anpassung oder Veränderung, das Auslesen, das Abfragen, die Verwendung, die Offenlegung durch Übermittlung, Verbreitung oder eine andere Form der Bereitstellung, den Abgleich oder die Verknüpfung, die Einschränkung, das Löschen oder die Vernichtung.\n" +
                                "\n" +
                                "Mit der nachfolgenden Datenschutzerklärung informieren wir Sie insbesondere über Art, Umfang, Zweck, Dauer und Rechtsgrundlage der Verarbeitung personenbezogener Daten, soweit wir entweder allein oder gemeinsam mit anderen über die Zwecke und Mittel der Verarbeitung entscheiden. Zudem informieren wir Sie nachfolgend über die von uns zu Optimierungszwecken sowie zur Steigerung der Nutzungsqualität eingesetzten Fremdkomponenten, soweit hierdurch Dritte Daten in wiederum eigener Verantwortung verarbeiten.\n" +
                                "\n" +
                                "Unsere Datenschutzerklärung ist wie folgt gegliedert:\n" +
                                "\n" +
                                "I. Informationen über uns als Verantwortliche\n" +
                                "\n" +
                                "II. Rechte der Nutzer und Betroffenen\n" +
                                "\n" +
                                "III. Informationen zur Datenverarbeitung\n" +
                                "\n" +
                                "IV. Informationen zur Datenverarbeitung Social-Media-Seiten und eBay \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "I. Informationen über uns als Verantwortliche\n" +
                                "Verantwortlicher Anbieter dieses Internetauftritts im datenschutzrechtlichen Sinne ist:\n" +
                                "\n" +
                                "Example Trading GmbH \n" +
                                "Gerichtsstand: Musterstadt\n" +
                                "HRB: 12345 \n" +
                                "Ust-IDNr.: DE 123456789 \n" +
                                "\n" +
                                "Musterstraße 1\n" +
                                "12345 Musterstadt \n" +
                                "\n" +
                                "Tel: +49 (0) 1234 – 56 78 900 \n" +
                                "\n" +
                                "\n" +
                                "Geschäftsführer\n" +
                                "Max Mustermann\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Ansprechpartner für Datenschutzanfragen\n" +
                                "\n" +
                                "Name: Max Mustermann\n" +
                                "\n" +
                                "E-Mail: datenschutz@brand-shop-de.example\n" +
                                "\n" +
                                "II. Rechte der Nutzer und Betroffenen\n" +
                                "Mit Blick auf die nachfolgend noch näher beschriebene Datenverarbeitung haben die Nutzer und Betroffenen das Recht\n" +
                                "\n" +
                                "auf Bestätigung, ob sie betreffende Daten verarbeitet werden, auf Auskunft über die verarbeiteten Daten, auf weitere Informationen über die Datenverarbeitung sowie auf Kopien der Daten (vgl. auch Art. 15 DSGVO);\n" +
                                "auf Berichtigung oder Vervollständigung unrichtiger bzw. unvollständiger Daten (vgl. auch Art. 16 DSGVO);\n" +
                                "auf unverzügliche Löschung der sie betreffenden Daten (vgl. auch Art. 17 DSGVO), oder, alternativ, soweit eine weitere Verarbeitung gemäß Art. 17 Abs. 3 DSGVO erforderlich ist, auf Einschränkung der Verarbeitung nach Maßgabe von Art. 18 DSGVO;\n" +
                                "auf Erhalt der sie betreffenden und von ihnen bereitgestellten Daten und auf Übermittlung dieser Daten an andere Anbieter/Verantwortliche (vgl. auch Art. 20 DSGVO);\n" +
                                "auf Beschwerde gegenüber der Aufsichtsbehörde, sofern sie der Ansicht sind, dass die sie betreffenden Daten durch den Anbieter unter Verstoß gegen datenschutzrechtliche Bestimmungen verarbeitet werden (vgl. auch Art. 77 DSGVO).\n" +
                                "Darüber hinaus ist der Anbieter dazu verpflichtet, alle Empfänger, denen gegenüber Daten durch den Anbieter offengelegt worden sind, über jedwede Berichtigung oder Löschung von Daten oder die Einschränkung der Verarbeitung, die aufgrund der Artikel 16, 17 Abs. 1, 18 DSGVO erfolgt, zu unterrichten. Diese Verpflichtung besteht jedoch nicht, soweit diese Mitteilung unmöglich oder mit einem unverhältnismäßigen Aufwand verbunden ist. Unbeschadet dessen hat der Nutzer ein Recht auf Auskunft über diese Empfänger.\n" +
                                "\n" +
                                "Ebenfalls haben die Nutzer und Betroffenen nach Art. 21 DSGVO das Recht auf Widerspruch gegen die künftige Verarbeitung der sie betreffenden Daten, sofern die Daten durch den Anbieter nach Maßgabe von Art. 6 Abs. 1 lit. f) DSGVO verarbeitet werden. Insbesondere ist ein Widerspruch gegen die Datenverarbeitung zum Zwecke der Direktwerbung statthaft.\n" +
                                "\n" +
                                " \n" +
                                "III. Informationen zur Datenverarbeitung\n" +
                                "Ihre bei Nutzung unseres Internetauftritts verarbeiteten Daten werden gelöscht oder gesperrt, sobald der Zweck der Speicherung entfällt, der Löschung der Daten keine gesetzlichen Aufbewahrungspflichten entgegenstehen und nachfolgend keine anderslautenden Angaben zu einzelnen Verarbeitungsverfahren gemacht werden.\n" +
                                "\n" +
                                "Serverdaten\n" +
                                "Aus technischen Gründen, insbesondere zur Gewährleistung eines sicheren und stabilen Internetauftritts, werden Daten durch Ihren Internet-Browser an uns bzw. an unseren Webspace-Provider übermittelt. Mit diesen sog. Server-Logfiles werden u.a. Typ und Version Ihres Internetbrowsers, das Betriebssystem, die Website, von der aus Sie auf unseren Internetauftritt gewechselt haben (Referrer URL), die Website(s) unseres Internetauftritts, die Sie besuchen, Datum und Uhrzeit des jeweiligen Zugriffs sowie die IP-Adresse des Internetanschlusses, von dem aus die Nutzung unseres Internetauftritts erfolgt, erhoben.\n" +
                                "\n" +
                                "Diese so erhobenen Daten werden vorrübergehend gespeichert, dies jedoch nicht gemeinsam mit anderen Daten von Ihnen.\n" +
                                "\n" +
                                "Diese Speicherung erfolgt auf der Rechtsgrundlage von Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Verbesserung, Stabilität, Funktionalität und Sicherheit unseres Internetauftritts.\n" +
                                "\n" +
                                "Die Daten werden spätestens nach sieben Tage wieder gelöscht, soweit keine weitere Aufbewahrung zu Beweiszwecken erforderlich ist. Andernfalls sind die Daten bis zur endgültigen Klärung eines Vorfalls ganz oder teilweise von der Löschung ausgenommen.\n" +
                                "\n" +
                                "Cookies\n" +
                                "a) Sitzungs-Cookies/Session-Cookies\n" +
                                "Wir verwenden mit unserem Internetauftritt sog. Cookies. Cookies sind kleine Textdateien oder andere Speichertechnologien, die durch den von Ihnen eingesetzten Internet-Browser auf Ihrem Endgerät ablegt und gespeichert werden. Durch diese Cookies werden im individuellen Umfang bestimmte Informationen von Ihnen, wie beispielsweise Ihre Browser- oder Standortdaten oder Ihre IP-Adresse, verarbeitet.  \n" +
                                "\n" +
                                "Durch diese Verarbeitung wird unser Internetauftritt benutzerfreundlicher, effektiver und sicherer, da die Verarbeitung bspw. die Wiedergabe unseres Internetauftritts in unterschiedlichen Sprachen oder das Angebot einer Warenkorbfunktion ermöglicht.\n" +
                                "\n" +
                                "Rechtsgrundlage dieser Verarbeitung ist Art. 6 Abs. 1 lit b.) DSGVO, sofern diese Cookies Daten zur Vertragsanbahnung oder Vertragsabwicklung verarbeitet werden.\n" +
                                "\n" +
                                "Falls die Verarbeitung nicht der Vertragsanbahnung oder Vertragsabwicklung dient, liegt unser berechtigtes Interesse in der Verbesserung der Funktionalität unseres Internetauftritts. Rechtsgrundlage ist in dann Art. 6 Abs. 1 lit. f) DSGVO.\n" +
                                "\n" +
                                "Mit Schließen Ihres Internet-Browsers werden diese Session-Cookies gelöscht.\n" +
                                "\n" +
                                "b) Drittanbieter-Cookies\n" +
                                "Gegebenenfalls werden mit unserem Internetauftritt auch Cookies von Partnerunternehmen, mit denen wir zum Zwecke der Werbung, der Analyse oder der Funktionalitäten unseres Internetauftritts zusammenarbeiten, verwendet.\n" +
                                "\n" +
                                "Die Einzelheiten hierzu, insbesondere zu den Zwecken und den Rechtsgrundlagen der Verarbeitung solcher Drittanbieter-Cookies, entnehmen Sie bitte den nachfolgenden Informationen.\n" +
                                "\n" +
                                "c) Beseitigungsmöglichkeit\n" +
                                "Sie können die Installation der Cookies durch eine Einstellung Ihres Internet-Browsers verhindern oder einschränken. Ebenfalls können Sie bereits gespeicherte Cookies jederzeit löschen. Die hierfür erforderlichen Schritte und Maßnahmen hängen jedoch von Ihrem konkret genutzten Internet-Browser ab. Bei Fragen benutzen Sie daher bitte die Hilfefunktion oder Dokumentation Ihres Internet-Browsers oder wenden sich an dessen Hersteller bzw. Support. Bei sog. Flash-Cookies kann die Verarbeitung allerdings nicht über die Einstellungen des Browsers unterbunden werden. Stattdessen müssen Sie insoweit die Einstellung Ihres Flash-Players ändern. Auch die hierfür erforderlichen Schritte und Maßnahmen hängen von Ihrem konkret genutzten Flash-Player ab. Bei Fragen benutzen Sie daher bitte ebenso die Hilfefunktion oder Dokumentation Ihres Flash-Players oder wenden sich an den Hersteller bzw. Benutzer-Support.\n" +
                                "\n" +
                                "Sollten Sie die Installation der Cookies verhindern oder einschränken, kann dies allerdings dazu führen, dass nicht sämtliche Funktionen unseres Internetauftritts vollumfänglich nutzbar sind.\n" +
                                "\n" +
                                "Vertragsabwicklung\n" +
                                "Die von Ihnen zur Inanspruchnahme unseres Waren- und/oder Dienstleistungsangebots übermittelten Daten werden von uns zum Zwecke der Vertragsabwicklung verarbeitet und sind insoweit erforderlich. Vertragsschluss und Vertragsabwicklung sind ohne Bereitstellung Ihrer Daten nicht möglich.\n" +
                                "\n" +
                                "Rechtsgrundlage für die Verarbeitung ist Art. 6 Abs. 1 lit. b) DSGVO.\n" +
                                "\n" +
                                "Wir löschen die Daten mit vollständiger Vertragsabwicklung, müssen dabei aber die steuer- und handelsrechtlichen Aufbewahrungsfristen beachten.\n" +
                                "\n" +
                                "Im Rahmen der Vertragsabwicklung geben wir Ihre Daten an das mit der Warenliefe\n" +
                                "\n" +
                                "rung beauftragte Transportunternehmen oder an den Finanzdienstleister weiter, soweit die Weitergabe zur Warenauslieferung oder zu Bezahlzwecken erforderlich ist.\n" +
                                "\n" +
                                "Rechtsgrundlage für die Weitergabe der Daten ist dann Art. 6 Abs. 1 lit. b) DSGVO.\n" +
                                "\n" +
                                "Kundenkonto / Registrierungsfunktion\n" +
                                "Falls Sie über unseren Internetauftritt ein Kundenkonto bei uns anlegen, werden wir die von Ihnen bei der Registrierung eingegebenen Daten (also bspw. Ihren Namen, Ihre Anschrift oder Ihre E-Mail-Adresse) ausschließlich für vorvertragliche Leistungen, für die Vertragserfüllung oder zum Zwecke der Kundenpflege (bspw. um Ihnen eine Übersicht über Ihre bisherigen Bestellungen bei uns zur Verfügung zu stellen oder um Ihnen die sog. Merkzettelfunktion anbieten zu können) erheben und speichern. Gleichzeitig speichern wir dann die IP-Adresse und das Datum Ihrer Registrierung nebst Uhrzeit. Eine Weitergabe dieser Daten an Dritte erfolgt natürlich nicht.\n" +
                                "\n" +
                                "Im Rahmen des weiteren Anmeldevorgangs wird Ihre Einwilligung in diese Verarbeitung eingeholt und auf diese Datenschutzerklärung verwiesen. Die dabei von uns erhobenen Daten werden ausschließlich für die Zurverfügungstellung des Kundenkontos verwendet. \n" +
                                "\n" +
                                "Soweit Sie in diese Verarbeitung einwilligen, ist Art. 6 Abs. 1 lit. a) DSGVO Rechtsgrundlage für die Verarbeitung.\n" +
                                "\n" +
                                "Sofern die Eröffnung des Kundenkontos zusätzlich auch vorvertraglichen Maßnahmen oder der Vertragserfüllung dient, so ist Rechtsgrundlage für diese Verarbeitung auch noch Art. 6 Abs. 1 lit. b) DSGVO.\n" +
                                "\n" +
                                "Die uns erteilte Einwilligung in die Eröffnung und den Unterhalt des Kundenkontos können Sie gemäß Art. 7 Abs. 3 DSGVO jederzeit mit Wirkung für die Zukunft widerrufen. Hierzu müssen Sie uns lediglich über Ihren Widerruf in Kenntnis setzen.\n" +
                                "\n" +
                                "Die insoweit erhobenen Daten werden gelöscht, sobald die Verarbeitung nicht mehr erforderlich ist. Hierbei müssen wir aber steuer- und handelsrechtliche Aufbewahrungsfristen beachten.\n" +
                                "\n" +
                                "Newsletter2go\n" +
                                "Wenn Sie den auf der Webseite angebotenen Newsletter beziehen möchten, benötigen wir von Ihnen eine E-Mail-Adresse sowie Informationen, welche uns die Überprüfung gestatten, dass Sie der Inhaber der angegebenen E-Mail-Adresse und mit dem Empfang des Newsletters einverstanden sind.\n" +
                                "\n" +
                                "Zur Gewährleistung einer einverständlichen Newsletter-Versendung nutzen wir das sogenannte Double-Opt-in-Verfahren. Im Zuge dessen lässt sich der potentielle Empfänger in einen Verteiler aufnehmen. Anschließend erhält der Nutzer durch eine Bestätigungs-E-Mail die Möglichkeit, die Anmeldung rechtssicher zu bestätigen. Nur wenn die Bestätigung erfolgt, wird die Adresse aktiv in den Verteiler aufgenommen.\n" +
                                "\n" +
                                "Diese Daten verwenden wir ausschließlich für den Versand der angeforderten Informationen und Angebote.\n" +
                                "\n" +
                                "Als Newsletter Software wird Newsletter2Go verwendet. Ihre Daten werden dabei an die Newsletter2Go GmbH übermittelt. Newsletter2Go ist es dabei untersagt, Ihre Daten zu verkaufen und für andere Zwecke, als für den Versand von Newslettern zu nutzen. Newsletter2Go ist ein deutscher, zertifizierter Anbieter, welcher nach den Anforderungen der Datenschutz-Grundverordnung und des Bundesdatenschutzgesetzes ausgewählt wurde.\n" +
                                "\n" +
                                "Weitere Informationen finden Sie hier: https://www.newsletter2go.de/informationen-newsletter-empfaenger/. \n" +
                                "\n" +
                                "Rechtsgrundlage hierbei ist Art. 6 Abs. 1 lit. a) DSGVO.\n" +
                                "\n" +
                                "Die Einwilligung in den Newsletter-Versand können Sie gemäß Art. 7 Abs. 3 DSGVO jederzeit mit Wirkung für die Zukunft widerrufen. Hierzu müssen Sie uns lediglich über Ihren Widerruf in Kenntnis setzen oder den in jedem Newsletter enthaltenen Abmeldelink betätigen.\n" +
                                "\n" +
                                "Kontaktanfragen / Kontaktmöglichkeit\n" +
                                "Sofern Sie per Kontaktformular oder E-Mail mit uns in Kontakt treten, werden die dabei von Ihnen angegebenen Daten zur Bearbeitung Ihrer Anfrage genutzt. Die Angabe der Daten ist zur Bearbeitung und Beantwortung Ihre Anfrage erforderlich - ohne deren Bereitstellung können wir Ihre Anfrage nicht oder allenfalls eingeschränkt beantworten.\n" +
                                "\n" +
                                "Rechtsgrundlage für diese Verarbeitung ist Art. 6 Abs. 1 lit. b) DSGVO.\n" +
                                "\n" +
                                "Ihre Daten werden gelöscht, sofern Ihre Anfrage abschließend beantwortet worden ist und der Löschung keine gesetzlichen Aufbewahrungspflichten entgegenstehen, wie bspw. bei einer sich etwaig anschließenden Vertragsabwicklung.\n" +
                                "\n" +
                                "Nutzerbeiträge, Kommentare und Bewertungen\n" +
                                "Wir bieten Ihnen an, auf unseren Internetseiten Fragen, Antworten, Meinungen oder Bewertungen, nachfolgend nur „Beiträge genannt, zu veröffentlichen. Sofern Sie dieses Angebot in Anspruch nehmen, verarbeiten und veröffentlichen wir Ihren Beitrag, Datum und Uhrzeit der Einreichung sowie das von Ihnen ggf. genutzte Pseudonym.\n" +
                                "\n" +
                                "Rechtsgrundlage hierbei ist Art. 6 Abs. 1 lit. a) DSGVO. Die Einwilligung können Sie gemäß Art. 7 Abs. 3 DSGVO jederzeit mit Wirkung für die Zukunft widerrufen. Hierzu müssen Sie uns lediglich über Ihren Widerruf in Kenntnis setzen.\n" +
                                "\n" +
                                "Darüber hinaus verarbeiten wir auch Ihre IP- und E-Mail-Adresse. Die IP-Adresse wird verarbeitet, weil wir ein berechtigtes Interesse daran haben, weitere Schritte einzuleiten oder zu unterstützen, sofern Ihr Beitrag in Rechte Dritter eingreift und/oder er sonst wie rechtswidrig erfolgt.\n" +
                                "\n" +
                                "Rechtsgrundlage ist in diesem Fall Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der ggf. notwendigen Rechtsverteidigung.\n" +
                                "\n" +
                                "Google Analytics\n" +
                                "In unserem Internetauftritt setzen wir Google Analytics ein. Hierbei handelt es sich um einen Webanalysedienst der Google LLC, Gordon House, Barrow Street, Dublin 4, Irland, nachfolgend nur „Google“ genannt.\n" +
                                "\n" +
                                "Durch die Zertifizierung nach dem EU-US-Datenschutzschild („EU-US Privacy Shield“)\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "garantiert Google, dass die Datenschutzvorgaben der EU auch bei der Verarbeitung von Daten in den USA eingehalten werden.\n" +
                                "\n" +
                                "Der Dienst Google Analytics dient zur Analyse des Nutzungsverhaltens unseres Internetauftritts. Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Analyse, Optimierung und dem wirtschaftlichen Betrieb unseres Internetauftritts.\n" +
                                "\n" +
                                "Nutzungs- und nutzerbezogene Informationen, wie bspw. IP-Adresse, Ort, Zeit oder Häufigkeit des Besuchs unseres Internetauftritts, werden dabei an einen Server von Google in den USA übertragen und dort gespeichert. Allerdings nutzen wir Google Analytics mit der sog. Anonymisierungsfunktion. Durch diese Funktion kürzt Google die IP-Adresse schon innerhalb der EU bzw. des EWR.\n" +
                                "\n" +
                                "Die so erhobenen Daten werden wiederum von Google genutzt, um uns eine Auswertung über den Besuch unseres Internetauftritts sowie über die dortigen Nutzungsaktivitäten zur Verfügung zu stellen. Auch können diese Daten genutzt werden, um weitere Dienstleistungen zu erbringen, die mit der Nutzung unseres Internetauftritts und der Nutzung des Internets zusammenhängen.\n" +
                                "\n" +
                                "Google gibt an, Ihre IP-Adresse nicht mit anderen Daten zu verbinden. Zudem hält Google unter\n" +
                                "\n" +
                                "https://www.google.com/intl/de/policies/privacy/partners\n" +
                                "\n" +
                                "weitere datenschutzrechtliche Informationen für Sie bereit, so bspw. auch zu den Möglichkeiten, die Datennutzung zu unterbinden.\n" +
                                "\n" +
                                "Zudem bietet Google unter\n" +
                                "\n" +
                                "https://tools.google.com/dlpage/gaoptout?hl=de\n" +
                                "\n" +
                                "ein sog. Deaktivierungs-Add-on nebst weiteren Informationen hierzu an. Dieses Add-on lässt sich mit den gängigen Internet-Browsern installieren und bietet Ihnen weitergehende Kontrollmöglichkeit über die Daten, die Google bei Aufruf unseres Internetauftritts erfasst. Dabei teilt das Add-on dem JavaScript (ga.js) von Google Analytics mit, dass Informationen zum Besuch unseres Internetauftritts nicht an Google Analytics übermittelt werden sollen. Dies verhindert aber nicht, dass Informationen an uns oder an andere Webanalysedienste übermittelt werden. Ob und welche weiteren Webanalysedienste von uns eingesetzt werden, erfahren Sie natürlich ebenfalls in dieser Datenschutzerklärung.\n" +
                                "\n" +
                                "Google-Maps\n" +
                                "In unserem Internetauftritt setzen wir Google Maps zur Darstellung unseres Standorts sowie zur Erstellung einer Anfahrtsbeschreibung ein. Es handelt sich hierbei um einen Dienst der Google LLC, Gordon House, Barrow Street, Dublin 4, Irland, nachfolgend nur „Google“ genannt.\n" +
                                "\n" +
                                "Durch die Zertifizierung nach dem EU-US-Datenschutzschild („EU-US Privacy Shield“)\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "garantiert Google, dass die Datenschutzvorgaben der EU auch bei der Verarbeitung von Daten in den USA eingehalten werden.\n" +
                                "\n" +
                                "Um die Darstellung bestimmter Schriften in unserem Internetauftritt zu ermöglichen, wird bei Aufruf unseres Internetauftritts eine Verbindung zu dem Google-Server in den USA aufgebaut.\n" +
                                "\n" +
                                "Sofern Sie die in unseren Internetauftritt eingebundene Komponente Google Maps aufrufen, speichert Google über Ihren Internet-Browser ein Cookie auf Ihrem Endgerät. Um unseren Standort anzuzeigen und eine Anfahrtsbeschreibung zu erstellen, werden Ihre Nutzereinstellungen und -daten verarbeitet. Hierbei können wir nicht ausschließen, dass Google Server in den USA einsetzt.\n" +
                                "\n" +
                                "Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Optimierung der Funktionalität unseres Internetauftritts.\n" +
                                "\n" +
                                "Durch die so hergestellte Verbindung zu Google kann Google ermitteln, von welcher Website Ihre Anfrage gesendet worden ist und an welche IP-Adresse die Anfahrtsbeschreibung zu übermitteln ist.\n" +
                                "\n" +
                                "Sofern Sie mit dieser Verarbeitung nicht einverstanden sind, haben Sie die Möglichkeit, die Installation der Cookies durch die entsprechenden Einstellungen in Ihrem Internet-Browser zu verhindern. Einzelheiten hierzu finden Sie vorstehend unter dem Punkt „Cookies“.\n" +
                                "\n" +
                                "Zudem erfolgt die Nutzung von Google Maps sowie der über Google Maps erlangten Informationen nach den Google-Nutzungsbedingungen https://policies.google.com/terms?gl=DE&hl=de und den Geschäftsbedingungen für Google Maps https://www.google.com/intl/de_de/help/terms_maps.html.\n" +
                                "\n" +
                                "Überdies bietet Google unter\n" +
                                "\n" +
                                "https://adssettings.google.com/authenticated\n" +
                                "\n" +
                                "https://policies.google.com/privacy\n" +
                                "\n" +
                                "weitergehende Informationen an.\n" +
                                "\n" +
                                "Google reCAPTCHA\n" +
                                "In unserem Internetauftritt setzen wir Google reCAPTCHA zur Überprüfung und Vermeidung von Interaktionen auf unserer Internetseite durch automatisierte Zugriffe, bspw. durch sog. Bots, ein. Es handelt sich hierbei um einen Dienst der Google LLC, Gordon House, Barrow Street, Dublin 4, Irland, nachfolgend nur „Google“ genannt.\n" +
                                "\n" +
                                "Durch die Zertifizierung nach dem EU-US-Datenschutzschild („EU-US Privacy Shield“)\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "garantiert Google, dass die Datenschutzvorgaben der EU auch bei der Verarbeitung von Daten in den USA eingehalten werden.\n" +
                                "\n" +
                                "Durch diesen Dienst kann Google ermitteln, von welcher Webseite eine Anfrage gesendet wird sowie von welcher IP-Adresse aus Sie die sog. reCAPTCHA-Eingabebox verwenden. Neben Ihrer IP-Adresse werden womöglich noch weitere Informationen durch Google erfasst, die für das Angebot und die Gewährleistung dieses Dienstes notwendig sind.   \n" +
                                "\n" +
                                "Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Sicherheit unseres Internetauftritts sowie in der Abwehr unerwünschter, automatisierter Zugriffe in Form von Spam o.ä..\n" +
                                "\n" +
                                "Google bietet unter\n" +
                                "\n" +
                                "https://policies.google.com/privacy\n" +
                                "\n" +
                                "weitergehende Informationen zu dem allgemeinen Umgang mit Ihren Nutzerdaten an.\n" +
                                "\n" +
                                "Google Fonts\n" +
                                "In unserem Internetauftritt setzen wir Google Fonts zur Darstellung externer Schriftarten ein. Es handelt sich hierbei um einen Dienst der Google LLC, Gordon House, Barrow Street, Dublin 4, Irland, nachfolgend nur „Google“ genannt.\n" +
                                "\n" +
                                "Durch die Zertifizierung nach dem EU-US-Datenschutzschild („EU-US Privacy Shield“)\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "garantiert Google, dass die Datenschutzvorgaben der EU auch bei der Verarbeitung von Daten in den USA eingehalten werden.\n" +
                                "\n" +
                                "Um die Darstellung bestimmter Schriften in unserem Internetauftritt zu ermöglichen, wird bei Aufruf unseres Internetauftritts eine Verbindung zu dem Google-Server in den USA aufgebaut.\n" +
                                "\n" +
                                "Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Optimierung und dem wirtschaftlichen Betrieb unseres Internetauftritts.\n" +
                                "\n" +
                                "Durch die bei Aufruf unseres Internetauftritts hergestellte Verbindung zu Google kann Google ermitteln, von welcher Website Ihre Anfrage gesendet worden ist und an welche IP-Adresse die Darstellung der Schrift zu übermitteln ist.\n" +
                                "\n" +
                                "Google bietet unter\n" +
                                "\n" +
                                "https://adssettings.google.com/authenticated\n" +
                                "\n" +
                                "https://policies.google.com/privacy\n" +
                                "\n" +
                                "weitere Informationen an und zwar insbesondere zu den Möglichkeiten der Unterbindung der Datennutzung.\n" +
                                "\n" +
                                "Google Tag Manager\n" +
                                "Example Trading GmbH benutzt den Google Tag Manager. Google Tag Manager ist eine Lösung, mit der Vermarkter Website-Tags über eine Oberfläche verwalten können. Das Tool Tag Manager selbst (das die Tags implementiert) ist eine cookielose Domain. Das Tool sorgt für die Auslösung anderer Tags, die ihrerseits unter Umständen Daten erfassen. Google Tag Manager greift nicht auf diese Daten zu. Wenn auf Domain- oder Cookie-Ebene eine Deaktivierung vorgenommen wurde, bleibt diese für alle Tracking-Tags bestehen, die mit Google Tag Manager implementiert werden.\n" +
                                "\n" +
                                "Möglicherweise bitten wir Sie um die Erlaubnis, einige Produktdaten (z. B. Ihre Kontoinformationen) an andere Google-Produkte weiterzugeben, um bestimmte Funktionen zu aktivieren, z. B. die Hinzufügung neuer Conversion-Tracking-Tags für AdWords zu vereinfachen. Außerdem überprüfen unsere Entwickler von Zeit zu Zeit Informationen zur Produktnutzung, um das Produkt weiter zu optimieren. Wir werden jedoch niemals Daten dieser Art ohne Ihre Zustimmung an andere Google-Produkte weitergeben.\n" +
                                "\n" +
                                "Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Qualitätsverbesserung unseres Internetauftritts.\n" +
                                "\n" +
                                "YouTube\n" +
                                "In unserem Internetauftritt setzen wir YouTube ein. Hierbei handelt es sich um ein Videoportal der YouTube LLC., 901 Cherry Ave., 94066 San Bruno, CA, USA, nachfolgend nur „YouTube“ genannt.\n" +
                                "\n" +
                                "YouTube ist ein Tochterunternehmen der Google LLC., Gordon House, Barrow Street, Dublin 4, Irland, nachfolgend nur „Google“ genannt.\n" +
                                "\n" +
                                "Durch die Zertifizierung nach dem EU-US-Datenschutzschild („EU-US Privacy Shield“)\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "garantiert Google und damit auch das Tochterunternehmen YouTube, dass die Datenschutzvorgaben der EU auch bei der Verarbeitung von Daten in den USA eingehalten werden.\n" +
                                "\n" +
                                "Wir nutzen YouTube im Zusammenhang mit der Funktion „Erweiterter Datenschutzmodus“, um Ihnen Videos anzeigen zu können. Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Qualitätsverbesserung unseres Internetauftritts. Die Funktion „Erweiterter Datenschutzmodus“ bewirkt laut Angaben von YouTube, dass die nachfolgend noch näher bezeichneten Daten nur dann an den Server von YouTube übermittelt werden, wenn Sie ein Video auch tatsächlich starten.\n" +
                                "\n" +
                                "Ohne diesen „Erweiterten Datenschutz“ wird eine Verbindung zum Server von YouTube in den USA hergestellt, sobald Sie eine unserer Internetseiten, auf der ein YouTube-Video eingebettet ist, aufrufen.\n" +
                                "\n" +
                                "Diese Verbindung ist erforderlich, um das jeweilige Video auf unserer Internetseite über Ihren Internet-Browser darstellen zu können. Im Zuge dessen wird YouTube zumindest Ihre IP-Adresse, das Datum nebst Uhrzeit sowie die von Ihnen besuchte Internetseite erfassen und verarbeiten. Zudem wird eine Verbindung zu dem Werbenetzwerk „DoubleClick“ von Google hergestellt.\n" +
                                "\n" +
                                "Sollten Sie gleichzeitig bei YouTube eingeloggt sein, weist YouTube die Verbindungsinformationen Ihrem YouTube-Konto zu. Wenn Sie das verhindern möchten, müssen Sie sich entweder vor dem Besuch unseres Internetauftritts bei YouTube ausloggen oder die entsprechenden Einstellungen in Ihrem YouTube-Benutzerkonto vornehmen.\n" +
                                "\n" +
                                "Zum Zwecke der Funktionalität sowie zur Analyse des Nutzungsverhaltens speichert YouTube dauerhaft Cookies über Ihren Internet-Browser auf Ihrem Endgerät. Falls Sie mit dieser Verarbeitung nicht einverstanden sind, haben Sie die Möglichkeit, die Speicherung der Cookies durch eine Einstellung in Ihrem Internet-Browsers zu verhindern. Nähere Informationen hierzu finden Sie vorstehend unter „Cookies“.\n" +
                                "\n" +
                                "Weitergehende Informationen über die Erhebung und Nutzung von Daten sowie Ihre diesbezüglichen Rechte und Schutzmöglichkeiten hält Google in den unter\n" +
                                "\n" +
                                "https://policies.google.com/privacy\n" +
                                "\n" +
                                "abrufbaren Datenschutzhinweisen bereit.\n" +
                                "\n" +
                                "LiveZilla (LiveChat)\n" +
                                "Wir setzen auf unserer Seite Komponenten der LiveZilla GmbH, Ekkehardstraße 10, 78224 Singen, ein. Bei jedem einzelnen Aufruf unserer Seite werden durch diese Komponente Daten zur Webanalyse und zum Betreiben des Live-Chat-Systems gesammelt und gespeichert, aus denen sodann durch den Einsatz von Cookies unter einem Pseudonym Nutzungsprofile erstellt werden können.\n" +
                                "\n" +
                                "Diese Nutzungsprofile können der Analyse des Besucherverhaltens und dem Betreiben des Live-Chat-Systems dienen und können zur Verbesserung und bedarfsgerechten Gestaltung unseres Internetangebots ausgewertet werden. Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtesInteresse liegt in der liegt in der Analyse, Optimierung und demwirtschaftlichen Betrieb unseres Internetauftritts.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Google AdWords mit Conversion-Tracking\n" +
                                "In unserem Internetauftritt setzen wir die Werbe-Komponente Google AdWords und dabei das sog. Conversion-Tracking ein. Es handelt sich hierbei um einen Dienst der Google LLC, Gordon House, Barrow Street, Dublin 4, Irland, nachfolgend nur „Google“ genannt.\n" +
                                "\n" +
                                "Durch die Zertifizierung nach dem EU-US-Datenschutzschild („EU-US Privacy Shield“)\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "garantiert Google, dass die Datenschutzvorgaben der EU auch bei der Verarbeitung von Daten in den USA eingehalten werden.\n" +
                                "\n" +
                                "Wir nutzen das Conversion-Tracking zur zielgerichteten Bewerbung unseres Angebots. Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Analyse, Optimierung und dem wirtschaftlichen Betrieb unseres Internetauftritts.\n" +
                                "\n" +
                                "Falls Sie auf eine von Google geschaltete Anzeige klicken, speichert das von uns eingesetzte Conversion-Tracking ein Cookie auf Ihrem Endgerät. Diese sog. Conversion-Cookies verlieren mit Ablauf von 30 Tagen ihre Gültigkeit und dienen im Übrigen nicht Ihrer persönlichen Identifikation.\n" +
                                "\n" +
                                "Sofern das Cookie noch gültig ist und Sie eine bestimmte Seite unseres Internetauftritts besuchen, können sowohl wir als auch Google auswerten, dass Sie auf eine unserer bei Google platzierten Anzeigen geklickt haben und dass Sie anschließend auf unseren Internetauftritt weitergeleitet worden sind.\n" +
                                "\n" +
                                "Durch die so eingeholten Informationen erstellt Google uns eine Statistik über den Besuch unseres Internetauftritts. Zudem erhalten wir hierdurch Informationen über die Anzahl der Nutzer, die auf unsere Anzeige(n) geklickt haben sowie über die anschließend aufgerufenen Seiten unseres Internetauftritts. Weder wir noch Dritte, die ebenfalls Google-AdWords einsetzten, werden hierdurch allerdings in die Lage versetzt, Sie auf diesem Wege zu identifizieren.\n" +
                                "\n" +
                                "Durch die entsprechenden Einstellungen Ihres Internet-Browsers können Sie zudem die Installation der Cookies verhindern oder einschränken. Gleichzeitig können Sie bereits gespeicherte Cookies jederzeit löschen. Die hierfür erforderlichen Schritte und Maßnahmen hängen jedoch von Ihrem konkret genutzten Internet-Browser ab. Bei Fragen benutzen Sie daher bitte die Hilfefunktion oder Dokumentation Ihres Internet-Browsers oder wenden sich an dessen Hersteller bzw. Support.\n" +
                                "\n" +
                                "Ferner bietet auch Google unter\n" +
                                "\n" +
                                "https://services.google.com/sitestats/de.html\n" +
                                "\n" +
                                "http://www.google.com/policies/technologies/ads/ \n" +
                                "\n" +
                                "http://www.google.de/policies/privacy/\n" +
                                "\n" +
                                "weitergehende Informationen zu diesem Thema und dabei insbesondere zu den Möglichkeiten der Unterbindung der Datennutzung an.\n" +
                                "\n" +
                                "Google Remarketing oder Ähnliche Zielgruppen -Komponente von Google\n" +
                                "In unserem Internetauftritt setzen wir die Remarketing- oder „Ähnliche Zielgruppen“-Funktion ein. Es handelt sich hierbei um einen Dienst der Google LLC, Gordon House, Barrow Street, Dublin 4, Irland, nachfolgend nur „Google“ genannt.\n" +
                                "\n" +
                                "Durch die Zertifizierung nach dem EU-US-Datenschutzschild („EU-US Privacy Shield“)\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "garantiert Google, dass die Datenschutzvorgaben der EU auch bei der Verarbeitung von Daten in den USA eingehalten werden.\n" +
                                "\n" +
                                "Wir nutzen diese Funktion, um interessenbezogene, personalisierte Werbung auf Internetseiten Dritter, die ebenfalls an dem Werbe-Netzwerk von Google teilnehmen, zu schalten.\n" +
                                "\n" +
                                "Rechtsgrundlage ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Analyse, Optimierung und dem wirtschaftlichen Betrieb unseres Internetauftritts.\n" +
                                "\n" +
                                "Damit dieser Werbe-Dienst ermöglicht werden kann, speichert Google während Ihres Besuchs unseres Internetauftritts über Ihren Internet-Browser ein Cookie mit einer Zahlenfolge auf Ihrem Endgerät. Dieses Cookie erfasst in anonymisierter Form sowohl Ihren Besuch als auch die Nutzung unseres Internetauftritts. Personenbezogene Daten wird dabei allerdings nicht weitergegeben. Sofern Sie anschließend den Internetauftritt eines Dritten besuchen, der seinerseits ebenfalls das Werbe-Netzwerk von Google nutzt, werden womöglich Werbeeinblendungen erscheinen, die einen Bezug zu unserem Internetauftritt bzw. zu unseren dortigen Angeboten aufweisen.\n" +
                                "\n" +
                                "Zur dauerhaften Deaktivierung dieser Funktion bietet Google für die gängigsten Internet-Browser über\n" +
                                "\n" +
                                "https://www.google.com/settings/ads/plugin\n" +
                                "\n" +
                                "ein Browser-Plugin an.\n" +
                                "\n" +
                                "Ebenfalls kann die Verwendung von Cookies bestimmter Anbieter bspw. über\n" +
                                "\n" +
                                "http://www.youronlinechoices.com/uk/your-ad-choices\n" +
                                "\n" +
                                "oder\n" +
                                "\n" +
                                "http://www.networkadvertising.org/choices/\n" +
                                "\n" +
                                "per Opt-out deaktiviert werden.\n" +
                                "\n" +
                                "Durch das sog. Cross-Device-Marketing kann Google Ihr Nutzungsverhalten unter Umständen auch über mehrere Endgeräte hinweg verfolgen, sodass Ihnen womöglich selbst dann interessenbezogene, personalisierte Werbung angezeigt wird, wenn Sie das Endgerät wechseln. Dies setzt allerdings voraus, dass Sie der Verknüpfung Ihrer Browserverläufe mit Ihrem bestehenden Google-Konto zugestimmt haben.\n" +
                                "\n" +
                                "Google bietet weitergehende Informationen zu Google Remarketing unter\n" +
                                "\n" +
                                "http://www.google.com/privacy/ads/\n" +
                                "\n" +
                                "an.\n" +
                                "\n" +
                                "IV. Informationen zur Datenverarbeitung Social Media Seiten und eBay\n" +
                                " \n" +
                                "\n" +
                                "Facebook und Instagram \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                " Wir sind Inhaber von Social Media Profilen unter \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "https://www.facebook.com/examplebrand/\n" +
                                "\n" +
                                "und \n" +
                                "\n" +
                                "https://www.instagram.com/examplebrand/\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Die Inhalte auf unserer Facebook-Fanpage sind Teil des sozialen Netzwerkes Facebook und die Inhalte auf unserer Instagram-Profiseite sind Teil des sozialen Netzwerkes Instagram.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Bei Facebook und Instagram handelt es sich um Internetdienste der Facebook Inc., 1601 S. California Ave, Palo Alto, CA 94304, USA. In der EU werden diese Dienste von dem Tochterunternehmen  Facebook Ireland Limited, 4 Grand Canal Square, Dublin 2, Irland, betrieben. Es kann nicht ausgeschlossen werden, dass Daten bei der Nutzung der Profile auch in das nichteuropäische Ausland übertragen werden. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Durch die Zertifizierung von Facebook nach dem EU-US-Datenschutzschild (Internationales Abkommen „EU-US Privacy Shield“, https://www.privacyshield.gov/participant?id=a2zt0000000GnywAAC&status=Active) verpflichtet sich der Anbieter, dass das Datenschutzniveau der EU auch bei der Verarbeitung von Daten in den USA eingehalten wird.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Der Betreiber der Facebook-Fanpage bzw. eines Instagram-Profils hat auf die datenschutzrechtlichen Bestimmungen dieser Plattform sowie die Erhebung, Analyse und Nutzung von Nutzerdaten keinen Einfluss. In den Datenschutzrichtlinien erklärt Facebook, welche Daten bei der Nutzung erhoben werden: https://www.facebook.com/policy. Die Datenschutzrichtlinie von Instagram ist unter https://help.instagram.com/519522125107875zu finden. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Facebook verarbeitet personenbezogene Daten insbesondere über die sog. „Seiten-Insights“. Die Primäre Verantwortung liegt für „Seiten-Insights“ bei Facebook. Facebook Irland erfüllt die Anforderungen der DS-GVO im Hinblick auf die Seiten-Insights. Nähere Informationen seitens Facebook dazu finden sich unter https://www.facebook.com/legal/terms/page_controller_addendum. \n" +
                                "\n" +
                                "Als Betreiber der Fanpage und des Instagram Profils treffen wir keine Entscheidungen hinsichtlich der Verarbeitung von Insights-Daten und der weiteren sich aus Art. 13 DSGVO ergebenden Informationen, darunter Rechtsgrundlage, Identität des Verantwortlichen und Speicherdauer von Cookies auf Nutzerendgeräten. \n" +
                                "\n" +
                                "Betroffenenrechte können Sie bei Facebook Ireland und beim Betreiber der Facebook-Fanpage, bzw. des Instagram-Profils geltend machen. \n" +
                                "\n" +
                                "Rechtsgrundlage unserer eigenen Verarbeitung der Fanpage-Daten und Profil-Daten ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Qualitätsverbesserung unseres Internetauftritts durch die Anbindung an soziale Netzwerke und deren Interaktionsmöglichkeiten mit unseren Kunden, sowie in dem Interesse daran, Kundenanfragen zeitnah beantworten zu können. \n" +
                                "\n" +
                                "Youtube\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Wir sind Inhaber eine Profils auf der Videoplattform YouTube unter \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "https://www.youtube.com/user/ExampleTradingGmbH\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Die Inhalte auf unserem YouTube-Kanal sind Teil der Video-Plattform Youtube, das in der EU von der Google Ireland Limited, Gordon House, Barrow Street, Dublin 4 Irland, ein Tochterunternehmen der Google LLC, 1600 Amphitheatre Parkway, Mountain View, CA 94043 USA. betrieben wird. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Durch die Zertifizierung von Google LLC nach dem EU-US-Datenschutzschild (Internationales Abkommen „EU-US Privacy Shield“, https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI) verpflichtet sich der Anbieter, dass das Datenschutzniveau der EU auch bei der Verarbeitung von Daten in den USA eingehalten wird.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Der Betreiber des Youtube-Kanals hat auf die datenschutzrechtlichen Bestimmungen dieser Plattform sowie die Erhebung, Analyse und Nutzung von Nutzerdaten keinen Einfluss. In seiner  Datenschutzerklärung erklärt Google, welche Daten bei der Nutzung von YouTube erhoben werden: https://policies.google.com/privacy?gl=DE&hl=de. Google verarbeitet personenbezogene Daten und stellt dem Kanalbetreiber gegebenenfalls Auswertungen über seine Videos und seinen Kanal in anonymer Form zur Verfügung. Die primäre Verantwortung liegt für die Auswertungen bei Google. Als Betreiber des YouTube Kanals  treffen wir keine Entscheidungen hinsichtlich der Verarbeitung von Analyse-Daten und der weiteren sich aus Art. 13 DSGVO ergebenden Informationen, darunter Rechtsgrundlage, Identität des Verantwortlichen und Speicherdauer von Cookies auf Nutzerendgeräten. \n" +
                                "\n" +
                                "Betroffenenrechte können Sie bei Google Ireland und beim Betreiber des YouTube-Kanals  geltend machen. \n" +
                                "\n" +
                                "Rechtsgrundlage unserer eigenen Verarbeitung der von Google uns bereitgestellten Kanal-Daten ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Qualitätsverbesserung unseres Internetauftritts durch die Anbindung an soziale Video-Netzwerke und deren Interaktionsmöglichkeiten mit unseren Kunden, sowie in dem Interesse daran, Kundenanfragen zeitnah beantworten zu können. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Twitter\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Wir sind Inhaber des Twitter Profils unter \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "https://twitter.com/ExampleBrandNews. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Die Inhalte auf unserem Twitter Profil sind Teil des Kurznachrichtendienstes Twitter, der in der EU von der Twitter International Company, One Cumberland Place, Fenian Street, Dublin 2, D02 AX07, Ireland, einer Tochtergesellschaft der Twitter Inc., 1355 Market Street, Suite 900, San Francisco, CA 94103, USA betrieben wird. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Durch die Zertifizierung der Twitter Inc nach dem EU-US-Datenschutzschild (Internationales Abkommen „EU-US Privacy Shield“, https://www.privacyshield.gov/participant?id=a2zt0000000TORzAAO&status=Active) verpflichtet sich der Anbieter, dass das Datenschutzniveau der EU auch bei der Verarbeitung von Daten in den USA eingehalten wird.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Der Betreiber des Twitter-Profils hat auf die datenschutzrechtlichen Bestimmungen dieser Plattform sowie die Erhebung, Analyse und Nutzung von Nutzerdaten keinen Einfluss. In seiner  Datenschutzerklärung erklärt Twitter, welche Daten bei der Nutzung von Twitter erhoben werden: https://twitter.com/de/privacy\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Twitter verarbeitet personenbezogene Daten und stellt dem Profilinhaber gegebenenfalls Auswertungen in anonymer Form zur Verfügung. Die primäre Verantwortung liegt für die Auswertungen bei Twitter. Als Betreiber des Twitter-Profils  treffen wir keine Entscheidungen hinsichtlich der Verarbeitung von Analyse-Daten und der weiteren sich aus Art. 13 DSGVO ergebenden Informationen, darunter Rechtsgrundlage, Identität des Verantwortlichen und Speicherdauer von Cookies auf Nutzerendgeräten. \n" +
                                "\n" +
                                "Betroffenenrechte können Sie bei Twitter International Companyund beim Betreiber des Twitter-Profils geltend machen. \n" +
                                "\n" +
                                "Rechtsgrundlage unserer eigenen Verarbeitung der uns von Twitter bereitgestellten Profil-Analyse-Daten ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Qualitätsverbesserung unseres Internetauftritts durch die Anbindung an soziale Netzwerke und deren Interaktionsmöglichkeiten mit unseren Kunden, sowie in dem Interesse daran, Kundenanfragen zeitnah beantworten zu können. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Pinterest\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Wir betreiben ein Pinterest-Profil unter \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "https://www.pinterest.de/exampleuser/\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Das soziale Netzwerk Pinterest ist ein Dienst Pinterest Europe Ltd., Palmerston House, 2nd Floor, Fenian Street Dublin 2, Ireland (nachfolgend „Pinterest“ genannt), eine Tochtergesellschaft der Pinterest Inc., 651 Brannan Street, San Francisco, CA, 94107, 651 Brannan Street, San Francisco, California 94107 USA. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Durch die Zertifizierung von Pinterest nach dem EU-US-Datenschutzschild (Internationales Abkommen „EU-US Privacy Shield“, https://www.privacyshield.gov/participant?id=a2zt00000008VVzAAM&status=Active, verpflichtet sich der Anbieter, dass das Datenschutzniveau der EU auch bei der Verarbeitung von Daten in den USA eingehalten wird. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Der Betreiber des Pinterest-Profils hat auf die datenschutzrechtlichen Bestimmungen der Plattform sowie die Erhebung, Analyse und Nutzung von Nutzerdaten jedoch keinen Einfluss. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Umfang und Zweck der Datenerhebung und die weitere Verarbeitung und Nutzung der Daten durch Pinterest sowie Ihre entsprechenden Rechte und Gestaltungsrechte zum Schutz Ihrer Privatsphäre entnehmen Sie bitte den Datenschutzhinweisen von Pinterest unter: https://policy.pinterest.com/de/privacy-policy\n" +
                                "\n" +
                                "Rechtsgrundlage unserer eigenen Verarbeitung von Beiträgen auf dem Pinterest-Profil, wie z. B. das Teilen Ihrer Inhalte auf unserer Seite, oder die Kommunikation über die Social-Media-Plattform mit Ihnen ist Art. 6 Abs. 1 lit. f) DSGVO. Unser berechtigtes Interesse liegt in der Qualitätsverbesserung unseres Internetauftrittsdurch die Anbindung an soziale Netzwerke und deren Interaktionsmöglichkeiten. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "eBay Shop \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Wir betreiben zudem einen Händler-Shop auf dem Online-Marktplatz eBay unter \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "https://www.ebay.de/str/exampletradingshop. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Der Marktplatz ist eine Plattform für die die eBay GmbH, Albert-Einstein-Ring 2-6, 14532 Kleinmachnow, DEUTSCHLAND datenschutzrechtlich verantwortlich ist. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Sie wurden bereits in der von eBay bereitgestellten Datenschutzerklärung (abrufbar unter:  https://pages.ebay.de/help/policies/privacy-policy.html) über die Erhebung und Speicherung Ihrer personenbezogenen Daten, sowie Art und Zweck von deren Verwendung informiert. Ihre diesbezügliche Einwilligung wurde von eBay im Rahmen Ihrer Registrierung eingeholt. Wir erheben keine weiteren über die von eBay hinausgehenden personenbezogenen Daten von Ihnen. Sie haben bereits eingewilligt, dass eBay uns Ihre personenbezogenen Daten zum Zwecke der Vertragsabwicklung übermitteln darf. Diese von eBay an uns übermittelten personenbezogenen Daten werden von uns gespeichert. Wir verwenden diese Daten,\n" +
                                "\n" +
                                "a)     um Sie als unseren Kunden identifizieren zu können;\n" +
                                "\n" +
                                "b)     um Ihre Bestellung bearbeiten, erfüllen und abwickeln zu können;\n" +
                                "\n" +
                                "c)     zur Korrespondenz mit Ihnen;\n" +
                                "\n" +
                                "d)     zur Rechnungsstellung;\n" +
                                "\n" +
                                "e)     zur Abwicklung von evtl. vorliegenden Haftungsansprüchen, sowie der Geltendmachung etwaiger Ansprüche gegen Sie. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Im Rahmen Ihrer Registrierung bei eBay und bei der Bestellabwicklung wird eine Einwilligung von Ihnen zur Verarbeitung dieser Daten eingeholt.\n" +
                                "\n" +
                                "Die Datenverarbeitung erfolgt auf Ihre Bestellung hin und ist nach Art. 6 Abs. 1 S. 1 lit. b) DSGVO zu den genannten Zwecken für die angemessene Bearbeitung Ihrer Bestellung und für die beidseitige Erfüllung von Verpflichtungen aus dem Kaufvertrag erforderlich. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Die für die Abwicklung Ihrer Bestellung von eBay erhobenen und uns übermittelten personenbezogenen Daten werden bis zum Ablauf der gesetzlichen Aufbewahrungspflicht von uns gespeichert und danach gelöscht, es sei denn, dass wir nach Artikel 6 Abs. 1 S. 1 lit. c) DSGVO aufgrund von steuer- und handelsrechtlichen Aufbewahrungs- und Dokumentationspflichten (aus HGB, StGB oder AO) zu einer längeren Speicherung verpflichtet sind oder Sie in eine darüber hinausgehende Speicherung nach Art. 6 Abs. 1 S. 1 lit. a) DSGVO eingewilligt haben. Weitere Informationen zur Speicherung Ihrer personenbezogenen Daten durch eBay entnehmen Sie bitte der Datenschutzerklärung von eBay. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Zahlungsdienstleister PayPal\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Als Zahlunsgdienstleister zur Abwicklung von Onlinezahlungen bieten wir optional im Shop und im eBay-Shop die Zahlung mittels PayPal an. \n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Der europäische Anbieter von PayPal ist die PayPal (Europe) S.à.r.l. & Cie. S.C.A., 22-24 Boulevard Royal, 2449 Luxembourg, Luxemburg. Die Datenschutzgrundsätze von Paypal, können Sie unter https://www.paypal.com/de/webapps/mpp/ua/privacy-prev#1abrufen.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Bei Bezahlung über die Zahlungsart Kauf auf Rechnung über PayPal wird die Kaufpreisforderung an PayPal (Europe) S.à r.l. et Cie, S.C.A. (22-24 Boulevard Royal, L-2449 Luxembourg; PayPal) abgetreten. Die zur Zahlungsabwicklung erforderlichen Daten werden von eBay an PayPal übermittelt. Zum Zwecke der eigenen Bonitätsprüfung übermittelt PayPal Daten an Wirtschaftsauskunfteien (Auskunfteien) und erhält von diesen Auskünfte sowie ggf. Bonitätsinformationen auf Basis mathematisch-statistischer Verfahren (Wahrscheinlichkeits- bzw. Score - Werte), in deren Berechnung unter anderem Anschriftendaten einfließen. Mit der Auswahl der genannten Zahlungsart erklären Sie sich mit der Übermittlung der Daten an PayPal sowie der Durchführung von Bonitätsprüfungen durch PayPal einverstanden. Im Rahmen der Bonitätsauskünfte arbeitet PayPal mit Auskunfteien zusammen. Detaillierte Informationen hierzu und zu den eingesetzten Auskunfteien sind den Datenschutzbestimmungen https://www.paypal.com/de/webapps/mpp/ua/privacy-full?locale.x=de_DE  von PayPal zu entnehmen.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Verwendung von PayPal\n" +
                                "\n" +
                                "Alle PayPal-Transaktionen unterliegen der PayPal-Datenschutzerklärung. Diese finden Sie unter https://www.paypal.com/de/webapps/mpp/ua/privacy-prev?locale.x=de_DE\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Dauer der Speicherung\n" +
                                "\n" +
                                "Nach vollständiger Vertragsabwicklung werden die Daten zunächst für die Dauer der Gewährleistungsfrist, danach unter Berücksichtigung gesetzlicher, insbesondere steuer- und handelsrechtlicher Aufbewahrungsfristen gespeichert und dann nach Fristablauf gelöscht, sofern Sie der weitergehenden Verarbeitung und Nutzung nicht zugestimmt haben.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Bei den an PayPal übermittelten personenbezogenen Daten handelt es sich in der Regel um Daten, die im Zusammenhang mit der jeweiligen Bestellung stehen und zur Zahlungsabwicklung notwendig sind.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "a)     Zahlbetrag\n" +
                                "\n" +
                                "b)     Beschreibung Zahlungszweck\n" +
                                "\n" +
                                "c)     Vorname\n" +
                                "\n" +
                                "d)     Nachname\n" +
                                "\n" +
                                "e)     Adresse\n" +
                                "\n" +
                                "f)      Bestellnummer\n" +
                                "\n" +
                                "g)     IP-Adresse\n" +
                                "\n" +
                                "h)     ggf. Email-Adresse\n" +
                                "\n" +
                                "i)       ggf., Telefonnummer, Mobiltelefonnummer\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Die Verarbeitung Ihrer Daten dient der Erfüllung eines Vertrages, dessen Vertragspartei Sie sind oder der Durchführung vorvertraglicher Maßnahmen, nämlich zur Zahlungsabwicklung für eine Bestellung in unserem Shop oder eBay-Shop.  Die Rechtsgrundlage für die Verarbeitung der Daten ist Art. 6 Abs. 1 lit. b) DS-GVO.\n" +
                                "\n" +
                                "Sie haben die Möglichkeit, die Einwilligung zur Verarbeitung der personenbezogenen Daten jederzeit gegenüber PayPal zu widerrufen. Ein Widerruf wirkt sich jedoch nicht auf personenbezogene Daten aus, die zur vertragsgemäßen Zahlungsabwicklung verarbeitet, genutzt oder übermittelt werden müssen.\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Datenerhebung und Verarbeitung bei Bezahlung per Ratenkauf über easyCredit\n" +
                                "\n" +
                                "Bei Bezahlung per Ratenkauf über easyCredit gelten die ergänzenden Datenschutzhinweise: https://www.easycredit-ratenkauf.de/wp-content/uploads/2020/04/rk_ergaenzende_datenschutzhinweise_zum_ratenkauf_by-easycredit_2.0.pdf\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Mit Material der Muster-Datenschutzerklärung der Anwaltskanzlei Weiß & Partner"
                        :
                        "Personal data (usually referred to just as 'data' below) will only be processed by us to the extent necessary and for the purpose of providing a functional and user-friendly website, including its contents, and the services offered there.\n" +
                                "\n" +
                                "Per Art. 4 No. 1 of Regulation (EU) 2016/679, i.e. the General Data Protection Regulation (hereinafter referred to as the 'GDPR'), 'processing' refers to any operation or set of operations such as collection, recording, organization, structuring, storage, adaptation, alteration, retrieval, consultation, use, disclosure by transmission, dissemination, or otherwise making available, alignment, or combination, restriction, erasure, or destruction performed on personal data, whether by automated means or not.\n" +
                                "\n" +
                                "The following privacy policy is intended to inform you in particular about the type, scope, purpose, duration, and legal basis for the processing of such data either under our own control or in conjunction with others. We also inform you below about the third-party components we use to optimize our website and improve the user experience which may result in said third parties also processing data they collect and control.\n" +
                                "\n" +
                                "Our privacy policy is structured as follows:\n" +
                                "\n" +
                                "I. Information about us as controllers of your data\n" +
                                "\n" +
                                "II. The rights of users and data subjects\n" +
                                "\n" +
                                "III. Information about the data processing\n" +
                                "\n" +
                                "I. Information about us as controllers of your data\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "The party responsible for this website (the 'controller') for purposes of data protection law is:\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Example Trading GmbH\n" +
                                "\n" +
                                "Jurisdiction: Musterstadt\n" +
                                "\n" +
                                "HRB: 12345\n" +
                                "\n" +
                                "VAT ID No .: DE 123456789\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Musterstraße 1\n" +
                                "\n" +
                                "12345 Musterstadt\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Tel: +49 (0) 1234 – 56 78 900\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Managing director\n" +
                                "\n" +
                                "Max Mustermann\n" +
                                "\n" +
                                "II. The rights of users and data subjects\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "With regard to the data processing to be described in more detail below, users and data subjects have the right\n" +
                                "\n" +
                                "to confirmation of whether data concerning them is being processed, information about the data being processed, further information about the nature of the data processing, and copies of the data (cf. also Art. 15 GDPR);\n" +
                                "\n" +
                                "to correct or complete incorrect or incomplete data (cf. also Art. 16 GDPR);\n" +
                                "\n" +
                                "to the immediate deletion of data concerning them (cf. also Art. 17 DSGVO), or, alternatively, if further processing is necessary as stipulated in Art. 17 Para. 3 GDPR, to restrict said processing per Art. 18 GDPR;\n" +
                                "\n" +
                                "to receive copies of the data concerning them and/or provided by them and to have the same transmitted to other providers/controllers (cf. also Art. 20 GDPR);\n" +
                                "\n" +
                                "to file complaints with the supervisory authority if they believe that data concerning them is being processed by the controller in breach of data protection provisions (see also Art. 77 GDPR).\n" +
                                "\n" +
                                "In addition, the controller is obliged to inform all recipients to whom it discloses data of any such corrections, deletions, or restrictions placed on processing the same per Art. 16, 17 Para. 1, 18 GDPR. However, this obligation does not apply if such notification is impossible or involves a disproportionate effort. Nevertheless, users have a right to information about these recipients.\n" +
                                "\n" +
                                "Likewise, under Art. 21 GDPR, users and data subjects have the right to object to the controller's future processing of their data pursuant to Art. 6 Para. 1 lit. f) GDPR. In particular, an objection to data processing for the purpose of direct advertising is permissible.\n" +
                                "\n" +
                                "III. Information about the data processing\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Your data processed when using our website will be deleted or blocked as soon as the purpose for its storage ceases to apply, provided the deletion of the same is not in breach of any statutory storage obligations or unless otherwise stipulated below.\n" +
                                "\n" +
                                "Server data\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "For technical reasons, the following data sent by your internet browser to us or to our server provider will be collected, especially to ensure a secure and stable website: These server log files record the type and version of your browser, operating system, the website from which you came (referrer URL), the webpages on our site visited, the date and time of your visit, as well as the IP address from which you visited our site.\n" +
                                "\n" +
                                "The data thus collected will be temporarily stored, but not in association with any other of your data.\n" +
                                "\n" +
                                "The basis for this storage is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in the improvement, stability, functionality, and security of our website.\n" +
                                "\n" +
                                "The data will be deleted within no more than seven days, unless continued storage is required for evidentiary purposes. In which case, all or part of the data will be excluded from deletion until the investigation of the relevant incident is finally resolved.\n" +
                                "\n" +
                                "Cookies\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "a) Session cookies\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "We use cookies on our website. Cookies are small text files or other storage technologies stored on your computer by your browser. These cookies process certain specific information about you, such as your browser, location data, or IP address.\n" +
                                "\n" +
                                "This processing makes our website more user-friendly, efficient, and secure, allowing us, for example, to display our website in different languages or to offer a shopping cart function.\n" +
                                "\n" +
                                "The legal basis for such processing is Art. 6 Para. 1 lit. b) GDPR, insofar as these cookies are used to collect data to initiate or process contractual relationships.\n" +
                                "\n" +
                                "If the processing does not serve to initiate or process a contract, our legitimate interest lies in improving the functionality of our website. The legal basis is then Art. 6 Para. 1 lit. f) GDPR.\n" +
                                "\n" +
                                "When you close your browser, these session cookies are deleted.\n" +
                                "\n" +
                                "b) Third-party cookies\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "If necessary, our website may also use cookies from companies with whom we cooperate for the purpose of advertising, analyzing, or improving the features of our website.\n" +
                                "\n" +
                                "Please refer to the following information for details, in particular for the legal basis and purpose of such third-party collection and processing of data collected through cookies.\n" +
                                "\n" +
                                "c) Disabling cookies\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "You can refuse the use of cookies by changing the settings on your browser. Likewise, you can use the browser to delete cookies that have already been stored. However, the steps and measures required vary, depending on the browser you use. If you have any questions, please use the help function or consult the documentation for your browser or contact its maker for support. Browser settings cannot prevent so-called flash cookies from being set. Instead, you will need to change the setting of your Flash player. The steps and measures required for this also depend on the Flash player you are using. If you have any questions, please use the help function or consult the documentation for your Flash player or contact its maker for support.\n" +
                                "\n" +
                                "If you prevent or restrict the installation of cookies, not all of the functions on our site may be fully usable.\n" +
                                "\n" +
                                "Order processing\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "The data you submit when ordering goods and/or services from us will have to be processed in order to fulfill your order. Please note that orders cannot be processed without providing this data.\n" +
                                "\n" +
                                "The legal basis for this processing is Art. 6 Para. 1 lit. b) GDPR.\n" +
                                "\n" +
                                "After your order has been completed, your personal data will be deleted, but only after the retention periods required by tax and commercial law.\n" +
                                "\n" +
                                "In order to process your order, we will share your data with the shipping company responsible for delivery to the extent required to deliver your order and/or with the payment service provider to the extent required to process your payment.\n" +
                                "\n" +
                                "The legal basis for the transfer of this data is Art. 6 Para. 1 lit. b) GDPR.\n" +
                                "\n" +
                                "Customer account/registration\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "If you create a customer account with us via our website, we will use the data you entered during registration (e.g. your name, your address, or your email address) exclusively for services leading up to your potential placement of an order or entering some other contractual relationship with us, to fulfill such orders or contracts, and to provide customer care (e.g. to provide you with an overview of your previous orders or to be able to offer you a wishlist function). We also store your IP address and the date and time of your registration. This data will not be transferred to third parties.\n" +
                                "\n" +
                                "During the registration process, your consent will be obtained for this processing of your data, with reference made to this privacy policy. The data collected by us will be used exclusively to provide your customer account.\n" +
                                "\n" +
                                "If you give your consent to this processing, Art. 6 Para. 1 lit. a) GDPR is the legal basis for this processing.\n" +
                                "\n" +
                                "If the opening of the customer account is also intended to lead to the initiation of a contractual relationship with us or to fulfill an existing contract with us, the legal basis for this processing is also Art. 6 Para. 1 lit. b) GDPR.\n" +
                                "\n" +
                                "You may revoke your prior consent to the processing of your personal data at any time under Art. 7 Para. 3 GDPR with future effect. All you have to do is inform us that you are revoking your consent.\n" +
                                "\n" +
                                "The data previously collected will then be deleted as soon as processing is no longer necessary. However, we must observe any retention periods required under tax and commercial law.\n" +
                                "\n" +
                                "Newsletter\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "If you register for our free newsletter, the data requested from you for this purpose, i.e. your email address and, optionally, your name and address, will be sent to us. We also store the IP address of your computer and the date and time of your registration. During the registration process, we will obtain your consent to receive this newsletter and the type of content it will offer, with reference made to this privacy policy. The data collected will be used exclusively to send the newsletter and will not be passed on to third parties.\n" +
                                "\n" +
                                "The legal basis for this is Art. 6 Para. 1 lit. a) GDPR.\n" +
                                "\n" +
                                "You may revoke your prior consent to receive this newsletter under Art. 7 Para. 3 GDPR with future effect. All you have to do is inform us that you are revoking your consent or click on the unsubscribe link contained in each newsletter.\n" +
                                "\n" +
                                "Newsletter2Go\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "If you would like to receive this newsletter, we need your email address and additional information that will allow us to verify that you are the owner of the email address provided and that you agree to receive the newsletter.\n" +
                                "\n" +
                                "We use a double opt-in procedure so your contacts receive only the emails they've agreed to get. In order for a potential subscriber to sign up for a newsletter, they have to complete all the steps of this process. This process is complete (and legally watertight!) once a user has clicked on the confirmation link in the double opt-in email. Their email address will be activated in your contact list only once they've confirmed their subscription.\n" +
                                "\n" +
                                "We use this data exclusively for sending information and offers you have requested.\n" +
                                "\n" +
                                "Newsletter2Go is the email marketing software used. This means your information is transmitted to Newsletter2Go GmbH. Newsletter2Go is prohibited from selling your data and from using it for purposes other than sending email. Newsletter2Go is a certified German email marketing software provider, working in accordance with the European directive 95/46, as well as the German Federal Data Protection Act (BDSG).\n" +
                                "\n" +
                                "More Info: https://www.newsletter2go.com/information-for-newsletter-recipients/\n" +
                                "\n" +
                                "When you give a company permission to store your personal information and email address and to send you marketing emails, you can revoke this consent at any time via the unsubscribe link in every mailing.\n" +
                                "\n" +
                                "Data protection measures are always subject to technical innovations. For this reason, we ask you to inform yourself about our data protection measures at regular intervals by consulting our data protection policy.\n" +
                                "\n" +
                                "Contact\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "If you contact us via email or the contact form, the data you provide will be used for the purpose of processing your request. We must have this data in order to process and answer your inquiry; otherwise we will not be able to answer it in full or at all.\n" +
                                "\n" +
                                "The legal basis for this data processing is Art. 6 Para. 1 lit. b) GDPR.\n" +
                                "\n" +
                                "Your data will be deleted once we have fully answered your inquiry and there is no further legal obligation to store your data, such as if an order or contract resulted therefrom.\n" +
                                "\n" +
                                "User posts, comments, and ratings\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "We offer you the opportunity to post questions, answers, opinions, and ratings on our website, hereinafter referred to jointly as 'posts.' If you make use of this opportunity, we will process and publish your post, the date and time you submitted it, and any pseudonym you may have used.\n" +
                                "\n" +
                                "The legal basis for this is Art. 6 Para. 1 lit. a) GDPR. You may revoke your prior consent under Art. 7 Para. 3 GDPR with future effect. All you have to do is inform us that you are revoking your consent.\n" +
                                "\n" +
                                "In addition, we will also process your IP address and email address. The IP address is processed because we might have a legitimate interest in taking or supporting further action if your post infringes the rights of third parties and/or is otherwise unlawful.\n" +
                                "\n" +
                                "In this case, the legal basis is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in any legal defense we may have to mount.\n" +
                                "\n" +
                                "Follow-up comments\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "If you make posts on our website, we also offer you the opportunity to subscribe to any subsequent follow-up comments made by third parties. In order to be able to inform you about these follow-up comments, we will need to process your email address.\n" +
                                "\n" +
                                "The legal basis for this is Art. 6 Para. 1 lit. a) GDPR. You may revoke your prior consent to this subscription under Art. 7 Para. 3 GDPR with future effect. All you have to do is inform us that you are revoking your consent or click on the unsubscribe link contained in each email.\n" +
                                "\n" +
                                "Google Analytics\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "We use Google Analytics on our website. This is a web analytics service provided by Google Inc., Gordon House, Barrow Street, Dublin 4, Irland (hereinafter: Google).\n" +
                                "\n" +
                                "Through certification according to the EU-US Privacy Shield\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "Google guarantees that it will follow the EU's data protection regulations when processing data in the United States.\n" +
                                "\n" +
                                "The Google Analytics service is used to analyze how our website is used. The legal basis is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in the analysis, optimization, and economic operation of our site.\n" +
                                "\n" +
                                "Usage and user-related information, such as IP address, place, time, or frequency of your visits to our website will be transmitted to a Google server in the United States and stored there. However, we use Google Analytics with the so-called anonymization function, whereby Google truncates the IP address within the EU or the EEA before it is transmitted to the US.\n" +
                                "\n" +
                                "The data collected in this way is in turn used by Google to provide us with an evaluation of visits to our website and what visitors do once there. This data can also be used to provide other services related to the use of our website and of the internet in general.\n" +
                                "\n" +
                                "Google states that it will not connect your IP address to other data. In addition, Google provides further information with regard to its data protection practices at\n" +
                                "\n" +
                                "https://www.google.com/intl/de/policies/privacy/partners,\n" +
                                "\n" +
                                "including options you can exercise to prevent such use of your data.\n" +
                                "\n" +
                                "In addition, Google offers an opt-out add-on at\n" +
                                "\n" +
                                "https://tools.google.com/dlpage/gaoptout?hl=en\n" +
                                "\n" +
                                "in addition with further information. This add-on can be installed on the most popular browsers and offers you further control over the data that Google collects when you visit our website. The add-on informs Google Analytics' JavaScript (ga.js) that no information about the website visit should be transmitted to Google Analytics. However, this does not prevent information from being transmitted to us or to other web analytics services we may use as detailed herein.\n" +
                                "\n" +
                                "Google-Maps\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Our website uses Google Maps to display our location and to provide directions. This is a service provided by Google Inc., Gordon House, Barrow Street, Dublin 4, Irland (hereinafter: Google).\n" +
                                "\n" +
                                "Through certification according to the EU-US Privacy Shield\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "Google guarantees that it will follow the EU's data protection regulations when processing data in the United States.\n" +
                                "\n" +
                                "To enable the display of certain fonts on our website, a connection to the Google server in the USA is established whenever our website is accessed.\n" +
                                "\n" +
                                "If you access the Google Maps components integrated into our website, Google will store a cookie on your device via your browser. Your user settings and data are processed to display our location and create a route description. We cannot prevent Google from using servers in the USA.\n" +
                                "\n" +
                                "The legal basis is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in optimizing the functionality of our website.\n" +
                                "\n" +
                                "By connecting to Google in this way, Google can determine from which website your request has been sent and to which IP address the directions are transmitted.\n" +
                                "\n" +
                                "If you do not agree to this processing, you have the option of preventing the installation of cookies by making the appropriate settings in your browser. Further details can be found in the section about cookies above.\n" +
                                "\n" +
                                "In addition, the use of Google Maps and the information obtained via Google Maps is governed by the Google Terms of Use https://policies.google.com/terms?gl=DE&hl=en and the Terms and Conditions for Google Maps https://www.google.com/intl/de_de/help/terms_maps.html.\n" +
                                "\n" +
                                "Google also offers further information at\n" +
                                "\n" +
                                "https://adssettings.google.com/authenticated\n" +
                                "\n" +
                                "https://policies.google.com/privacy\n" +
                                "\n" +
                                "Google reCAPTCHA\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Our website uses Google reCAPTCHA to check and prevent automated servers ('bots') from accessing and interacting with our website. This is a service provided by Google Inc., Gordon House, Barrow Street, Dublin 4, Irland (hereinafter: Google).\n" +
                                "\n" +
                                "Through certification according to the EU-US Privacy Shield\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "Google guarantees that it will follow the EU's data protection regulations when processing data in the United States.\n" +
                                "\n" +
                                "This service allows Google to determine from which website your request has been sent and from which IP address the reCAPTCHA input box has been used. In addition to your IP address, Google may collect other information necessary to provide and guarantee this service.\n" +
                                "\n" +
                                "The legal basis is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in the security of our website and in the prevention of unwanted, automated access in the form of spam or similar.\n" +
                                "\n" +
                                "Google offers detailed information at\n" +
                                "\n" +
                                "https://policies.google.com/privacy\n" +
                                "\n" +
                                "concerning the general handling of your user data.\n" +
                                "\n" +
                                "Google Fonts\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Our website uses Google Fonts to display external fonts. This is a service provided by Google Inc., Gordon House, Barrow Street, Dublin 4, Irland (hereinafter: Google).\n" +
                                "\n" +
                                "Through certification according to the EU-US Privacy Shield\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "Google guarantees that it will follow the EU's data protection regulations when processing data in the United States.\n" +
                                "\n" +
                                "To enable the display of certain fonts on our website, a connection to the Google server in the USA is established whenever our website is accessed.\n" +
                                "\n" +
                                "The legal basis is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in the optimization and economic operation of our site.\n" +
                                "\n" +
                                "When you access our site, a connection to Google is established from which Google can identify the site from which your request has been sent and to which IP address the fonts are being transmitted for display.\n" +
                                "\n" +
                                "Google offers detailed information at\n" +
                                "\n" +
                                "https://adssettings.google.com/authenticated\n" +
                                "\n" +
                                "https://policies.google.com/privacy\n" +
                                "\n" +
                                "in particular on options for preventing the use of data.\n" +
                                "\n" +
                                "Google Tag Manager\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Example Trading GmbH uses Google Tag Manager.. Google Tag Manager is a solution that enables marketers to manage website tags from one interface.The Tag Manager tool itself (which implements the tags) is a cookielose domain. The tool triggers other tags, which may collect data. Google Tag Manager does not access this data. If disabled at the domain or cookie level, it will remain in effect for all tracking tags implemented with Google Tag Manager.\n" +
                                "\n" +
                                "YouTube\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "We use YouTube on our website. This is a video portal operated by YouTube LLC, 901 Cherry Ave, 94066 San Bruno, CA, USA, hereinafter referred to as 'YouTube'.\n" +
                                "\n" +
                                "YouTube is a subsidiary of Google LLC, Gordon House, Barrow Street, Dublin 4, Irland, hereinafter referred to as 'Google'.\n" +
                                "\n" +
                                "Through certification according to the EU-US Privacy Shield\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "Google and its subsidiary YouTube guarantee that they will follow the EU's data protection regulations when processing data in the United States.\n" +
                                "\n" +
                                "We use YouTube in its advanced privacy mode to show you videos. The legal basis is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in improving the quality of our website. According to YouTube, the advanced privacy mode means that the data specified below will only be transmitted to the YouTube server if you actually start a video.\n" +
                                "\n" +
                                "Without this mode, a connection to the YouTube server in the USA will be established as soon as you access any of our webpages on which a YouTube video is embedded.\n" +
                                "\n" +
                                "This connection is required in order to be able to display the respective video on our website within your browser. YouTube will record and process at a minimum your IP address, the date and time the video was displayed, as well as the website you visited. In addition, a connection to the DoubleClick advertising network of Google is established.\n" +
                                "\n" +
                                "If you are logged in to YouTube when you access our site, YouTube will assign the connection information to your YouTube account. To prevent this, you must either log out of YouTube before visiting our site or make the appropriate settings in your YouTube account.\n" +
                                "\n" +
                                "For the purpose of functionality and analysis of usage behavior, YouTube permanently stores cookies on your device via your browser. If you do not agree to this processing, you have the option of preventing the installation of cookies by making the appropriate settings in your browser. Further details can be found in the section about cookies above.\n" +
                                "\n" +
                                "Further information about the collection and use of data as well as your rights and protection options in Google's privacy policy found at\n" +
                                "\n" +
                                "https://policies.google.com/privacy\n" +
                                "\n" +
                                "LiveZilla (LiveChat)\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "On our site, we use components of LiveZilla GmbH, Ekkehardstrasse 10, 78224 Singen. These components collect and store data from every single visit to the site for the purposes of web analysis and the operation of a live chat system. This data can then be used to generate pseudonymised user profiles via the deployment of cookies. These user profiles can assist with the analysis of visitor behaviour and of the operation of the live chat system and may be evaluated in order to improve our Internet provision and to enable us to design our site in a way that meets user needs.\n" +
                                "\n" +
                                "Google AdWords with Conversion Tracking\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Our website uses Google AdWords and conversion tracking. This is a service provided by Google Inc., Gordon House, Barrow Street, Dublin 4, Irland (hereinafter: Google).\n" +
                                "\n" +
                                "Through certification according to the EU-US Privacy Shield\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "Google guarantees that it will follow the EU's data protection regulations when processing data in the United States.\n" +
                                "\n" +
                                "We use conversion tracking to provide targeted promotion of our site. The legal basis is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in the analysis, optimization, and economic operation of our site.\n" +
                                "\n" +
                                "If you click on an ad placed by Google, the conversion tracking we use stores a cookie on your device. These so-called conversion cookies expire after 30 days and do not otherwise identify you personally.\n" +
                                "\n" +
                                "If the cookie is still valid and you visit a specific page of our website, both we and Google can evaluate that you clicked on one of our ads placed on Google and that you were then forwarded to our website.\n" +
                                "\n" +
                                "The data collected in this way is in turn used by Google to provide us with an evaluation of visits to our website and what visitors do once there. In addition, we receive information about the number of users who clicked on our advertisement(s) as well as about the pages on our site that are subsequently visited. Neither we nor third parties who also use Google AdWords will be able to identify you from this conversion tracking.\n" +
                                "\n" +
                                "You can also prevent or restrict the installation of cookies by making the appropriate settings in your browser. Likewise, you can use the browser to delete cookies that have already been stored. However, the steps and measures required vary, depending on the browser you use. If you have any questions, please use the help function or consult the documentation for your browser or contact its maker for support.\n" +
                                "\n" +
                                "In addition, Google provides further information with regard to its data protection practices at\n" +
                                "\n" +
                                "https://services.google.com/sitestats/de.html\n" +
                                "\n" +
                                "http://www.google.com/policies/technologies/ads/\n" +
                                "\n" +
                                "http://www.google.de/policies/privacy/\n" +
                                "\n" +
                                "in particular information on how you can prevent the use of your data.\n" +
                                "\n" +
                                "Google Remarketing\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "We use the remarketing function on our website. This is a service provided by Google Inc., Gordon House, Barrow Street, Dublin 4, Irland (hereinafter: Google).\n" +
                                "\n" +
                                "Through certification according to the EU-US Privacy Shield\n" +
                                "\n" +
                                "https://www.privacyshield.gov/participant?id=a2zt000000001L5AAI&status=Active\n" +
                                "\n" +
                                "Google guarantees that it will follow the EU's data protection regulations when processing data in the United States.\n" +
                                "\n" +
                                "We use this feature to deliver interest-based, personalized advertising on third-party websites that also participate in Google's advertising network.\n" +
                                "\n" +
                                "The legal basis is Art. 6 Para. 1 lit. f) GDPR. Our legitimate interest lies in the analysis, optimization, and economic operation of our site.\n" +
                                "\n" +
                                "To allow this advertising service to function, Google stores a cookie with a sequence of numbers on your device via your browser when you visit our website. This cookie records both your visit and the use of our website in anonymous form. However, personal data will not be passed on. If you subsequently visit a third-party website that also uses the Google advertising network, advertising may appear that refers to our website or our offers there.\n" +
                                "\n" +
                                "To permanently disable this feature, Google provides a browser plugin for most common browsers at\n" +
                                "\n" +
                                "https://www.google.com/settings/ads/plugin?hl=de\n" +
                                "\n" +
                                "Likewise, the use of cookies from certain providers, e.g. via\n" +
                                "\n" +
                                "http://www.youronlinechoices.com/uk/your-ad-choices/\n" +
                                "\n" +
                                "or\n" +
                                "\n" +
                                "http://www.networkadvertising.org/choices/\n" +
                                "\n" +
                                "can be deactivated by opt-out.\n" +
                                "\n" +
                                "Cross-device marketing allows Google to track your usage patterns across multiple devices, so you may see interest-based, personalized advertising even when you switch devices. However, this requires that you have agreed to link your browsing history to your existing Google account.\n" +
                                "\n" +
                                "Google offers more information about Google Remarketing at\n" +
                                "\n" +
                                "http://www.google.com/privacy/ads/\n" +
                                "\n" +
                                "Data collection and processing when registering for payment via easyCredit\n" +
                                "\n" +
                                "\n" +
                                "\n" +
                                "Payment in instalments via easyCredit is subject to the supplementary data protection instructions: https://www.easycredit-ratenkauf.de/wp-content/uploads/2020/04/rk_ergaenzende_datenschutzhinweise_zum_ratenkauf_by-easycredit_2.0.pdf\n" +
                                "\n" +
                                " \n" +
                                "\n" +
                                "Model Data Protection Statement for Anwaltskanzlei Weiß & Partner",
                0xff000000, R.font.montserrat_ultra_light, 15.0F, 0);

        // ConstraintSet identifies views only by id, so the label must have an id before the set
        // below is built and applied. Here the label takes the id that outerLayout holds, and
        // every connect call below refers to the label through it.
        descriptionLabel.setId(outerLayout.getId());
        // The policy text is many paragraphs long and full of embedded newlines. Multi-line mode
        // lets those line breaks and long lines wrap, rather than collapsing everything onto one
        // line.
        descriptionLabel.setSingleLine(false);
        // Aligns the text to the start of the paragraph direction. For the left-to-right German
        // and English texts, that means left-aligned.
        descriptionLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        // The label must already be a child of contentLayout2 when the set below is cloned. clone
        // only copies the children that the layout has at that moment.
        contentLayout2.addView(descriptionLabel);
        // MATCH_PARENT in both directions replaces the default params that addView assigned. This
        // runs before clone, so these sizes are the ones copied into the ConstraintSet and written
        // back by applyTo.
        descriptionLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This set edits only contentLayout2's children. The overlay later in the method needs its
        // own set, because a set is applied to the layout it was cloned from.
        final ConstraintSet contentSet = new ConstraintSet();
        // Copies the current constraints and layout params of every child of contentLayout2, the
        // label included. Applying the set therefore keeps the constraints other children already
        // had, instead of resetting them.
        contentSet.clone(contentLayout2);
        // Places the label's top directly under topSpacer, with no margin, so the text begins
        // where the spacer ends.
        contentSet.connect(descriptionLabel.getId(), ConstraintSet.TOP, topSpacer.getId(), ConstraintSet.BOTTOM);
        // Uses LEFT rather than START, so this 20 dp inset stays on the left even in a
        // right-to-left layout direction.
        contentSet.connect(descriptionLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, DimensionUtils.dpToPx(20));
        // The 60 dp bottom margin equals the height given to the fade overlay below. This leaves
        // space under the last line of text the same size as the gradient strip.
        contentSet.connect(descriptionLabel.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DimensionUtils.dpToPx(60));
        // Mirrors the left side with a 20 dp inset on the right, so the text block is horizontally
        // symmetric inside contentLayout2.
        contentSet.connect(descriptionLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, DimensionUtils.dpToPx(20));

        // Nothing above changes the label until this call writes the set's constraints and sizes
        // onto contentLayout2's children and requests a new layout. It also rewrites the params of
        // every other cloned child with the values copied at clone time.
        contentSet.applyTo(contentLayout2);

        // Fade-out overlay anchored to the bottom of the page
        final ConstraintLayout bottomShadow = new ConstraintLayout(getContext());
        // A ConstraintLayout created in code has no id. generateViewId supplies one that does not
        // clash with resource-generated ids, which the overlay needs because the ConstraintSet
        // below keys on it.
        bottomShadow.setId(View.generateViewId());
        // Added to outerLayout after the content was set up. Under ViewGroup's default drawing
        // order, a child added later draws above earlier siblings that have no higher elevation,
        // so the gradient lies over them.
        outerLayout.addView(bottomShadow);
        // Full width, with a height of 60 dp given in the layout params, matching the text's
        // bottom margin. This replaces the default params that addView assigned.
        bottomShadow.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(60)));

        // A second set is needed because the overlay belongs to outerLayout, not to
        // contentLayout2.
        final ConstraintSet constraints = new ConstraintSet();
        // Cloned after the overlay was added and given its 60 dp params, so the set holds that
        // height and applyTo keeps it. Cloning earlier would have left the overlay out of the set.
        constraints.clone(outerLayout);
        // Only the bottom edge is linked: the overlay's bottom sits on outerLayout's bottom, and
        // its full-width params set its horizontal extent.
        constraints.connect(bottomShadow.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraints.setVerticalBias(bottomShadow.getId(), 0.4f);

        // Writes the constraints onto outerLayout's children, putting the 60 dp strip on the
        // bottom edge of the outer layout. Like the earlier applyTo, it rewrites every cloned
        // child's params with the values copied at clone time.
        constraints.applyTo(outerLayout);
        // The gradient runs from fully transparent white at the top to opaque white at the bottom.
        // Its midpoint, 30 dp down the 60 dp strip, is about half-opaque white. Starting from
        // transparent white rather than transparent black keeps the colour channels constant, so
        // only alpha changes across the strip and no grey band appears over the text.
        bottomShadow.setBackground(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00ffffff, 0xffffffff}));
    }
}
