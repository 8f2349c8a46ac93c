<h1>Licencja</h1>
<c:if test="${param.r == 'ok'}"><p>Licencja została zapisana.</p></c:if>
<c:if test="${param.r == 'blad'}"><p>Nie udało się wczytać licencji.</p></c:if>
<table>
	<tr><td>Program</td><td>${licencja.program}</td><td>${licencja.programPoprawny ? 'poprawny' : 'niepoprawny'}</td></tr>
	<tr><td>Klient</td><td>${licencja.klient}</td><td>${licencja.klientPoprawny ? 'poprawny' : 'niepoprawny'}${licencja.demo ? ' (demo)' : ''}</td></tr>
	<tr><td>Data</td><td><fmt:formatDate value="${licencja.data}" pattern="yyyy-MM-dd"/>, ważna do <fmt:formatDate value="${licencja.dataWaznosci}" pattern="yyyy-MM-dd"/></td><td>${licencja.dataPoprawna ? 'poprawna' : 'niepoprawna'}</td></tr>
	<tr><td>NIP</td><td>${licencja.nip}</td><td>${licencja.nipPoprawny ? 'poprawny' : 'niepoprawny'}</td></tr>
	<tr><td>REGON</td><td>${licencja.regon}</td><td>${licencja.regonPoprawny ? 'poprawny' : 'niepoprawny'}</td></tr>
	<tr><td>Host</td><td>${licencja.host} (ten komputer: ${licencja.aktualnyHost})</td><td>${licencja.hostPoprawny ? 'poprawny' : 'niepoprawny'}</td></tr>
	<tr><td>Liczba lokali</td><td>${licencja.liczbaLokali} (jest: ${licencja.aktualnaLiczbaLokali})</td><td>${licencja.liczbaLokaliPoprawna ? 'poprawna' : 'niepoprawna'}</td></tr>
	<tr><td>Wspólnoty Plus</td><td>${licencja.plus ? 'tak' : 'nie'}</td><td></td></tr>
	<tr><td>Podpis</td><td>${licencja.podpis}</td><td>${licencja.podpisPoprawny ? 'poprawny' : 'niepoprawny'}</td></tr>
</table>
<h2>Wczytanie licencji z pliku</h2>
<form method="post" action="${s}/licencja" enctype="multipart/form-data">
	<input type="file" name="xmlFile"/> <input type="submit" value="Wczytaj"/>
</form>
<p><a href="${s}/licencja/odswiez">Pobierz licencję z serwera licencji</a></p>
