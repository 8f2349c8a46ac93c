<h1>Parametry lokalu <c:out value="${lokal.adres.ulicaNumerDomuNumerLokalu}"/></h1>
<p><a href="${s}/lokal/${lokal.id}">Lokal</a></p>
<table>
	<tr><th>Rodzaj</th><th>Nazwa</th><th>Wartość w bieżącym miesiącu</th><th>Jednostka</th></tr>
	<c:forEach items="${powierzchnie}" var="p">
		<tr><td>powierzchnia</td><td><a href="${s}/lokal/${lokal.id}/parametry/${p.id}"><c:out value="${p.nazwa}"/></a></td><td>${abstrakcyjneWartosciParametrow[p].wartosc}</td><td><c:out value="${p.jednostka.symbol}"/></td></tr>
	</c:forEach>
	<c:forEach items="${parametry}" var="p">
		<tr><td>parametr</td><td><a href="${s}/lokal/${lokal.id}/parametry/${p.id}"><c:out value="${p.nazwa}"/></a></td><td>${abstrakcyjneWartosciParametrow[p].wartosc}</td><td><c:out value="${p.jednostka.symbol}"/></td></tr>
	</c:forEach>
	<c:forEach items="${normy}" var="p">
		<tr><td>norma</td><td><a href="${s}/lokal/${lokal.id}/parametry/${p.id}"><c:out value="${p.nazwa}"/></a></td><td>${abstrakcyjneWartosciParametrow[p].wartosc}</td><td><c:out value="${p.jednostka.symbol}"/></td></tr>
	</c:forEach>
	<c:forEach items="${ceny}" var="p">
		<tr><td>cena</td><td><a href="${s}/lokal/${lokal.id}/parametry/${p.id}"><c:out value="${p.nazwa}"/></a></td><td>${abstrakcyjneWartosciParametrow[p].wartosc}</td><td><c:out value="${p.jednostka.symbol}"/></td></tr>
	</c:forEach>
</table>
<h2>Cechy</h2>
<table>
	<tr><th>Nazwa</th><th>Wartość w bieżącym miesiącu</th></tr>
	<c:forEach items="${cechy}" var="c">
		<tr><td><a href="${s}/lokal/${lokal.id}/cechy/${c.id}"><c:out value="${c.nazwa}"/></a></td><td>${wartosciCech[c].wartosc ? 'tak' : 'nie'}</td></tr>
	</c:forEach>
</table>
