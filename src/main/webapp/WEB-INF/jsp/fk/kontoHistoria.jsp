<h1>Historia konta ${konto.numer} ${konto.nazwa}</h1>
<table border="1">
	<tr><th>Data</th><th>Dokument</th><th>Tytuł</th><th>Konto</th><th>Wn</th><th>Ma</th></tr>
	<c:forEach items="${konto.wpisyRekurencyjnieOdNajstarszych}" var="wpis">
		<tr>
			<td><fmt:formatDate value="${wpis.transakcja.dataOperacji}" pattern="yyyy-MM-dd"/></td>
			<td>${wpis.transakcja.dokument.numer}</td>
			<td>${wpis.transakcja.tytul}</td>
			<td>${wpis.konto.numer}</td>
			<td>${wpis.kwotaWn}</td>
			<td>${wpis.kwotaMa}</td>
		</tr>
	</c:forEach>
	<tr><th colspan="4">Razem</th><th>${konto.saldoWnRekurencyjnie}</th><th>${konto.saldoMaRekurencyjnie}</th></tr>
</table>
<p><a href="${s}/konto/${konto.id}">Konto ${konto.numer}</a> | <a href="${s}/planKont">Plan kont</a></p>
