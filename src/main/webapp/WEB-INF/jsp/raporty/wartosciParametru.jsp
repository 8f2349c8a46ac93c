<h1>Wartości parametru</h1>
<form action="${s}/raporty/wartosciParametru">
	Parametr <select name="idParametru"><c:forEach items="${parametry}" var="p"><option value="${p.id}" ${p.id == param.idParametru ? 'selected' : ''}>${p.nazwa}</option></c:forEach></select>
	miesiąc <select name="idMiesiaca"><c:forEach items="${rok.miesiaceWidoczne}" var="m"><option value="${m.id}" ${m.id == param.idMiesiaca ? 'selected' : ''}>${m.nazwa} ${rok.numer}</option></c:forEach></select>
	<input type="submit" value="Pokaż"/> <button name="format" value="pdf">PDF</button> <button name="format" value="html">HTML</button>
</form>
<c:if test="${requestScope.parametr != null}">
	<h2>${requestScope.parametr.nazwa}</h2>
	<table border="1">
		<tr><th>Osiedle</th><th>Budynek</th><th>Klatka</th><th>Lokal</th><th>Wartość własna</th><th>Wartość</th></tr>
		<c:forEach items="${lokale}" var="l">
			<tr><td>${l.nazwaOsiedla}</td><td>${l.nazwaBudynku}</td><td>${l.nazwaKlatki}</td><td>${l.nazwa}</td>
				<td>${wartosciParametrow[l]}</td><td>${wartosciParametrowRekurencyjnie[l]}</td></tr>
		</c:forEach>
	</table>
</c:if>
