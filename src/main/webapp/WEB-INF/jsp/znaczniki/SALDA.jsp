<h1>Znaczniki szablonu SALDA</h1>
<p>Teksty szablonu to szablony Velocity; można w nich użyć:</p>
<ul>
	<li><code>$zarzadca</code> – zarządca: $zarzadca.nazwaPelna, $zarzadca.adres.ulica, $zarzadca.nip, $zarzadca.email …</li>
	<li><code>$uzytkownik</code> – zalogowany użytkownik: $uzytkownik.nazwa, $uzytkownik.email</li>
	<li><code>$wspolnota</code> – wspólnota: $wspolnota.nazwa, $wspolnota.adres.ulica, $wspolnota.nrb …</li>
	<li><code>$data</code> – dzisiejsza data (Date): $date.format('yyyy-MM-dd', $data)</li>
	<li><code>$kontoOd</code> – numer pierwszego konta (tekst)</li>
	<li><code>$kontoDo</code> – numer ostatniego konta (tekst)</li>
</ul>
<p><a href="${s}/wydruki/lista">Szablony wydruków</a></p>
