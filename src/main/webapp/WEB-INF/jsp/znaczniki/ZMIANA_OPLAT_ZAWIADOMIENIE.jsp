<h1>Znaczniki szablonu ZMIANA_OPLAT_ZAWIADOMIENIE</h1>
<p>Teksty szablonu to szablony Velocity; można w nich użyć:</p>
<ul>
	<li><code>$uzytkownik</code> – zalogowany użytkownik: $uzytkownik.nazwa, $uzytkownik.email</li>
	<li><code>$wspolnota</code> – wspólnota: $wspolnota.nazwa, $wspolnota.adres.ulica, $wspolnota.nrb …</li>
	<li><code>$data</code> – dzisiejsza data (Date): $date.format('yyyy-MM-dd', $data)</li>
	<li><code>$strona</code> – strona (właściciel, najemca, dostawca): $strona.podmiot.nazwa …</li>
	<li><code>$miesiac</code> – miesiąc: $miesiac.nazwa, $miesiac.rok.numer</li>
</ul>
<p><a href="${s}/wydruki/lista">Szablony wydruków</a></p>
