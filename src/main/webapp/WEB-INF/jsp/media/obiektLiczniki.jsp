<h1>Liczniki: ${obiekt.clazz} ${obiekt.nazwa}</h1>
<c:if test="${param.wyswietlOstrzezenie}"><p>Uwaga: zmiana liczników może wymagać ponownego naliczenia rozliczeń.</p></c:if>
<p><a href="${s}/nowyLicznik?idObiektu=${obiekt.id}">Nowy licznik</a> | <a href="${s}/odczytZbiorczy?idObiektu=${obiekt.id}">Odczyt zbiorczy</a> | <a href="${s}/${obiekt.clazz}/${obiekt.id}">Obiekt</a></p>
<table border="1">
	<tr><th>Instalacja</th><th>Numer</th><th>Precyzja</th><th>Instalacja</th><th>Deinstalacja</th><th>Stan</th><th>Aktywny</th></tr>
	<c:forEach items="${instalacje}" var="instalacja">
		<c:forEach items="${obiekt.getLiczniki(instalacja)}" var="licznik">
			<tr><td>${instalacja.symbol}</td><td><a href="${s}/${obiekt.clazz}/${obiekt.id}/liczniki/${licznik.id}">${licznik.numer}</a></td>
				<td>${licznik.precyzja}</td><td><fmt:formatDate value="${licznik.dataInstalacji}" pattern="yyyy-MM-dd"/></td>
				<td><fmt:formatDate value="${licznik.dataDeinstalacji}" pattern="yyyy-MM-dd"/></td><td>${licznik.stan}</td><td>${licznik.aktywny ? 'tak' : 'nie'}</td></tr>
		</c:forEach>
	</c:forEach>
</table>
