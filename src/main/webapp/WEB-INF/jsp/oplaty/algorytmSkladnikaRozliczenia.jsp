<c:set var="a" value="${algorytmSkladnikaRozliczenia}"/>
<c:set var="d" value="${a.definicjaSkladnikaRozliczenia}"/>
<h1>Składnik rozliczenia <c:out value="${d.nazwa}"/></h1>
<p><a href="${s}/definicjeSkladnikowRozliczenia/lista">Składniki rozliczeń</a></p>
<p>Algorytm od miesiąca:
	<c:forEach items="${miesiace}" var="m">
		<c:choose>
			<c:when test="${m.id == a.miesiac.id}"><b><c:out value="${m.nazwa}"/></b></c:when>
			<c:otherwise><a href="${s}/algorytmSkladnikaRozliczenia?idMiesiaca=${m.id}<c:if test="${not empty d.id}">&amp;idDefinicjiSkladnikaRozliczenia=${d.id}</c:if>"><c:out value="${m.nazwa}"/></a></c:otherwise>
		</c:choose>
	</c:forEach>
</p>
<form:form modelAttribute="algorytmSkladnikaRozliczenia" action="${s}/algorytmSkladnikaRozliczenia">
	<form:errors path="*" element="div"/>
	<input type="hidden" name="idMiesiaca" value="${a.miesiac.id}"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="definicjaSkladnikaRozliczenia.nazwa"/> <form:errors path="definicjaSkladnikaRozliczenia.nazwa"/></td></tr>
		<tr><td>Opis</td><td><form:input path="definicjaSkladnikaRozliczenia.opis" size="60"/></td></tr>
		<tr><td>Grupa</td><td><form:select path="definicjaSkladnikaRozliczenia.definicjaGrupySkladnikowRozliczenia">
			<form:option value="">-</form:option><form:options items="${definicjeGrupSkladnikowRozliczenia}" itemValue="id" itemLabel="nazwa"/></form:select></td></tr>
		<tr><td>Rozliczana zaliczka</td><td><form:select path="definicjaSkladnikaRozliczenia.definicjaSkladnikaZaliczki">
			<form:option value="">-</form:option>
			<c:set var="jest" value="${empty d.definicjaSkladnikaZaliczki}"/>
			<c:forEach items="${definicjeSkladnikowZaliczki}" var="z"><c:if test="${z.id == d.definicjaSkladnikaZaliczki.id}"><c:set var="jest" value="true"/></c:if></c:forEach>
			<c:if test="${not jest}"><form:option value="${d.definicjaSkladnikaZaliczki}"><c:out value="${d.definicjaSkladnikaZaliczki.nazwa}"/></form:option></c:if>
			<form:options items="${definicjeSkladnikowZaliczki}" itemValue="id" itemLabel="nazwa"/></form:select></td></tr>
		<tr><td>Konto Wn</td><td><form:input path="definicjaSkladnikaRozliczenia.nrKontaWn"/> <form:checkbox path="definicjaSkladnikaRozliczenia.uzupelniajNrKontaWn"/> uzupełniaj numerem strony</td></tr>
		<tr><td>Konto Ma</td><td><form:input path="definicjaSkladnikaRozliczenia.nrKontaMa"/> <form:checkbox path="definicjaSkladnikaRozliczenia.uzupelniajNrKontaMa"/> uzupełniaj numerem strony</td></tr>
		<tr><td>Konto kosztów</td><td><form:input path="definicjaSkladnikaRozliczenia.nrKontaKosztow"/></td></tr>
	</table>
	<input type="submit" name="zapiszSkladnik" value="Zapisz składnik"/>
	<h2>Warianty algorytmu od miesiąca <c:out value="${a.miesiac.nazwa}"/> <c:out value="${a.miesiac.rok.numer}"/></h2>
	<p>Pierwszy aktywny wariant zgodny z cechami lokalu. Podziały dzielą saldo konta kosztów pozostałe po kosztach wyliczonych algorytmem.</p>
	<table border="1">
		<tr><th>Lp</th><th>Aktywny</th><th>Sposób wyliczania</th><th>Instalacja 1</th><th>Instalacja 2</th><th>Cena</th><th>Parametr</th><th>Powierzchnia</th>
			<c:forEach items="${cechy}" var="cecha"><th><c:out value="${cecha.nazwa}"/></th></c:forEach></tr>
		<c:forEach items="${a.warianty}" varStatus="i">
			<c:set var="w" value="warianty[${i.index}]"/>
			<tr>
				<td>${i.count}</td>
				<td><form:checkbox path="${w}.aktywny"/></td>
				<td><form:select path="${w}.sposobWyliczania">
					<form:option value="NA_PODSTAWIE_ALGORYTMU">zużycie &times; cena</form:option>
					<form:option value="PODZIAL_WG_NALICZEN">podział wg naliczeń</form:option>
					<form:option value="PODZIAL_WG_PARAMETRU">podział wg parametru</form:option>
					<form:option value="PODZIAL_WG_POWIERZCHNI">podział wg powierzchni</form:option>
					<form:option value="PODZIAL_WG_LICZNIKOW">podział wg liczników</form:option></form:select></td>
				<td><form:select path="${w}.instalacja1"><form:option value="">-</form:option><form:options items="${instalacje}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="${w}.instalacja1"/></td>
				<td><form:select path="${w}.instalacja2"><form:option value="">-</form:option><form:options items="${instalacje}" itemValue="id" itemLabel="nazwa"/></form:select></td>
				<td><form:select path="${w}.cena"><form:option value="">-</form:option><form:options items="${ceny}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="${w}.cena"/></td>
				<td><form:select path="${w}.parametr"><form:option value="">-</form:option><form:options items="${parametry}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="${w}.parametr"/></td>
				<td><form:select path="${w}.powierzchnia"><form:option value="">-</form:option><form:options items="${powierzchnie}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="${w}.powierzchnia"/></td>
				<c:forEach items="${cechy}" var="cecha">
					<td><form:select path="${w}.wartosciCechWgId[${cecha.id}]"><form:option value="">dowolna</form:option><form:option value="true">tak</form:option><form:option value="false">nie</form:option></form:select></td>
				</c:forEach>
			</tr>
		</c:forEach>
	</table>
	<input type="submit" name="zapiszAlgorytm" value="Zapisz składnik i algorytm"/>
</form:form>
