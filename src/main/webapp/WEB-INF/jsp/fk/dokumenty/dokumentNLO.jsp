<h1>Naliczenie odsetek ${dokument.numer}</h1>
<p>${dokument.tytul}<br/>
	Okres <fmt:formatDate value="${dokument.dataOd}" pattern="yyyy-MM-dd"/> – <fmt:formatDate value="${dokument.dataDoMinus1}" pattern="yyyy-MM-dd"/>,
	termin płatności <fmt:formatDate value="${dokument.terminPlatnosci}" pattern="yyyy-MM-dd"/>,
	data dokumentu <fmt:formatDate value="${dokument.dataDokumentu}" pattern="yyyy-MM-dd"/>, miesiąc ${dokument.miesiac.nazwa} ${rok.numer}</p>
<table border="1">
	<tr><th>Lp</th><th>Strona</th><th>Od</th><th>Do</th><th>Dni</th><th>Należność</th><th>Stawka %</th><th>Odsetki</th></tr>
	<c:forEach items="${dokument.pozycje}" var="p">
		<c:forEach items="${p.podpozycje}" var="pp">
			<tr><td>${p.lp}</td><td>${p.strona.podmiot.nazwa}</td>
				<td><fmt:formatDate value="${pp.dataOd}" pattern="yyyy-MM-dd"/></td><td><fmt:formatDate value="${pp.dataDoMinus1}" pattern="yyyy-MM-dd"/></td>
				<td>${pp.liczbaDni}</td><td>${pp.kwotaNaleznosci}</td><td>${pp.stawkaOdsetek}</td><td>${pp.kwotaOdsetek}</td></tr>
		</c:forEach>
		<tr><th colspan="7">${p.strona.podmiot.nazwa}: razem</th><th>${p.sumaOdsetek}</th></tr>
	</c:forEach>
</table>
<%@ include file="transakcjePodglad.jspf"%>
<p><a href="${s}/wydruki/dokumentNLO/${dokument.id}?format=pdf">Drukuj</a> | <a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
